package app.event;

import android.location.Location;
import android.net.Uri;

import java.util.Locale;

import geo.GeoPoint;

/**
 * Builds URL for launching the maps layer with different parameters.
 */
public class MapsUrlBuilder {

  private static String formatLocation(Location location) {
    // Locale.US keeps '.' as the decimal separator, so the ',' between latitude and longitude
    // stays unambiguous. %f prints six decimals.
    return String.format(Locale.US, "%f,%f", location.getLatitude(), location.getLongitude());
  }

  private static String formatGeoPoint(GeoPoint point) {
    // E6 values are integer millionths of a degree, e.g. 37422000 becomes 37.422000.
    final float LOCATION_SCALE_FACTOR = 1E-6f;
    return String.format(Locale.US, "%f,%f", point.getLatitudeE6() * LOCATION_SCALE_FACTOR,
        point.getLongitudeE6() * LOCATION_SCALE_FACTOR);
  }

  /**
   *
   * @param src location of the source
   * @param srcLocation source location in raw Location format
   * @param dst location of the destination
   * @param dstName name of the destination
   * @return http URL for launching the directions of source to destination. NULL if either source
   * or destination location is not available.
   */
  public static String buildDirectionsUrl(GeoPoint src, Location srcLocation,
                                          GeoPoint dst, String dstName) {
    // Stays null unless both src and dst are non-null. srcLocation and dstName are optional.
    String directionsUrl = null;
    if (src != null && dst != null) {
      String daddr = formatGeoPoint(dst);
      String saddr = formatGeoPoint(src);

      if (dstName != null) daddr = dstName + "@" + daddr;
      // The raw location is prefixed to daddr, not saddr, as "lat,lng to:" ahead of the
      // destination.
      if (srcLocation != null) daddr = formatLocation(srcLocation) + " to:" + daddr;

      // Uri.Builder percent-encodes query values, so '@', ':' and spaces in daddr need no manual
      // escaping.
      directionsUrl = new Uri.Builder()
                    .scheme("http")
                    .authority("maps.google.com")
                    .path("/maps")
                    .appendQueryParameter("f", "d")
                    .appendQueryParameter("saddr", saddr)
                    .appendQueryParameter("daddr", daddr)
                    .appendQueryParameter("via", "1")
                    .appendQueryParameter("doflg", "ptu")
                    .build()
                    .toString();
    }
    return directionsUrl;
  }


}
