/*
 * Builds google.navigation: URI strings for starting navigation to a waypoint, searching for a
 * query, or resuming. Each method appends optional parameters only when their value is present.
 * Free text is URL-encoded, while coordinate and span strings are added as given.
 */
package navigation;

import app.directions.Waypoint;

import geo.E6Point;

import proto.ProtoMessage;

import store.UrlEncoder;

import util.StringUtil;

/**
 * Builds google.navigation: uris.
 */
public class NavigationUri {

  /**
   * Build a uri for starting navigation to the input waypoint.
   */
  public static String buildUri(Waypoint waypoint, int travelMode, ProtoMessage[] allowedRoadFeatures) {
    E6Point coordinates = waypoint.getCoordinates();
    String title = waypoint.getName();
    String query = waypoint.getQuery();
    String fingerprint = waypoint.getFingerprint();

    StringBuffer b = new StringBuffer();
    b.append("google.navigation:");

    // Only ll has no leading ampersand; without coordinates, the next parameter follows the colon
    // with its "&".
    if (coordinates != null) {
      b.append("ll=");
      b.append(StringUtil.formatCoordinate(coordinates.getLatitude()));
      b.append(',');
      b.append(StringUtil.formatCoordinate(coordinates.getLongitude()));
    }

    if (!StringUtil.isEmpty(title)) {
      b.append("&title=");
      b.append(UrlEncoder.encode(title));
    }

    if (!StringUtil.isEmpty(query)) {
      b.append("&q=");
      b.append(UrlEncoder.encode(query));
    }

    if (!StringUtil.isEmpty(fingerprint)) {
      b.append("&token=");
      b.append(UrlEncoder.encode(fingerprint));
    }

    // Only mode 2 adds a parameter; every other value leaves the mode unstated.
    if (travelMode == 2) {
      b.append("&mode=w");
    }

    if (allowedRoadFeatures != null) {
      boolean firstOpt = true;
      for (int i = 0; i < allowedRoadFeatures.length; i++) {
        ProtoMessage poi = allowedRoadFeatures[i];
        // Features without field 2 are skipped entirely, and so is the separator.
        if (!poi.has(2)) continue;

        // The first kept feature opens "&opt=" and later ones join with commas. For example, two
        // features give "&opt=a%3Ab,c%3Ad", where %3A is an encoded colon. The field values
        // themselves are not encoded.
        if (firstOpt) {
          b.append("&opt=");
          firstOpt = false;
        } else {
          b.append(",");
        }
        b.append(poi.getString(1));
        b.append("%3A");
        b.append(poi.getString(2));
      }
    }

    return b.toString();
  }

  /**
   * Builds a uri for searching for the input query.
   */
  public static String buildSearchUri(
      String query, String latLngCenter, String latLngSpecifiedBoundingBoxSpan) {
    StringBuffer b = new StringBuffer();
    b.append("google.navigation:");
    b.append("q=");
    // Only the query is encoded; the center and span must already be formatted for the URI.
    b.append(UrlEncoder.encode(query));

    if (!StringUtil.isEmpty(latLngCenter)) {
      b.append("&sll=");
      b.append(latLngCenter);
    }

    if (!StringUtil.isEmpty(latLngSpecifiedBoundingBoxSpan)) {
      b.append("&sspn=");
      b.append(latLngSpecifiedBoundingBoxSpan);
    }

    return b.toString();
  }

  /**
   * Builds uri for resuming.
   */
  public static String buildResumeUri(boolean showOverview) {
    // For example, true gives "google.navigation:resume=true&sync_layers=true".
    return "google.navigation:resume=true" + (showOverview ? "&sync_layers=true" : "");
  }

  /**
   * The class has only static builders, so it cannot be instantiated.
   */
  private NavigationUri() {}
}
