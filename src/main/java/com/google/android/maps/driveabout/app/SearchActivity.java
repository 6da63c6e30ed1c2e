/*
 * Forwards search intents to the maps activity and closes at once. It also offers static helpers:
 * saveSearch records a query in the suggestions provider, and saveViewport writes the visible map
 * area and the remaining route into a bundle. saveViewport chooses a bounding box, putViewport
 * turns it into a centre and spans in microdegrees, and encodePolyline packs the route points into
 * proto message bytes.
 */
package com.google.android.maps.driveabout.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import proto.descriptors.MessageDescriptors;
import geo.BoundingBox;
import geo.PolylineRun;
import geo.LatLng;
import geo.LayerInfoSource;
import geo.Polyline;
import app.navigation.Waypoint;
import proto.ProtoMessage;

import java.io.IOException;

/**
 * Activity that forwards search intents to the main Maps activity and
 * records search suggestions.
 */
public class SearchActivity extends Activity {
  /**
   * Uri of the search history suggestions provider.
   */
  private static final Uri suggestionsUri =
      Uri.parse("content://example.googlemaps.SearchHistoryProvider/suggestions");

  /**
   * Returns bounds from the center toward the end point, with the scaled
   * distance capped at 10000.
   */
  private static BoundingBox boundsAround(final LatLng center,
                                          final LatLng end) {
    // The distance is divided by the centre's scale before the 10000 cap is applied. Beyond the
    // cap, the end becomes center.interpolate(end, 10000/distance); a scaled distance of 25000,
    // for example, gives a fraction of 0.4.
    float scale = (float) center.getScale();
    float distance = center.distanceTo(end) / scale;
    if (distance <= 10000.0f) {
      return BoundingBox.fromPoints(center, end);
    }

    return BoundingBox.fromPoints(center, center.interpolate(end, 10000.0f / distance));
  }

  public static void saveSearch(final Context context, final String name) {
    // Saves only above SDK 4 and only for non-empty names. Lowercasing and trimming make case and
    // spacing variants match, and deleting matching rows before the insert keeps each query once.
    if (Build.VERSION.SDK_INT > 4 && !TextUtils.isEmpty(name)) {
      String data = name.toLowerCase().trim();

      ContentResolver cr = context.getContentResolver();

      // Delete any duplicates of this suggestion.
      cr.delete(suggestionsUri, "data1=?", new String[] { data });

      // Insert the new suggestion.
      ContentValues values = new ContentValues();
      values.put("data1", data);
      // The text LocalSuggestionProvider shows for the suggestion (suggest_text_1).
      values.put("displayQuery", data);
      cr.insert(suggestionsUri, values);
    }
  }

  /**
   * Handles the search intent from the search widget.
   */
  private void handleSearchIntent(final Intent intent) {
    // Only search actions are forwarded, as a copy with an explicit target and cleared flags. The
    // activity finishes in every case, so it does not stay open.
    if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
      Intent mapsIntent = new Intent(intent);
      mapsIntent.setClassName("brut.googlemaps", "com.google.android.maps.MapsActivity");
      mapsIntent.setFlags(0);
      startActivity(mapsIntent);
    }
    finish();
  }

  /**
   * Saves the current map viewport to the given bundle.
   */
  public static void saveViewport(final Bundle bundle,
                                  final DriverState state,
                                  final LayerInfoSource infoSource) {
    // The route ahead, unless the destination has been reached.
    PolylineRun remaining = state.getPointAtDistance(-1.0f);
    Polyline routeBox = null;
    if (remaining != null && !state.hasArrived()) {
      // The run is widened back by one point, clamped at index 0, so the line also includes the
      // point before the run's start.
      routeBox = new PolylineRun(
          remaining.getSource(),
          Math.max(0, remaining.getStartIndex() - 1),
          remaining.getEndIndex())
          .toPolyline();
    }

    BoundingBox box = null;
    // Bounds come from the first available source: the info source, then the route run at distance
    // 10000, then the last location together with the next waypoint, then a 1-unit box around that
    // location. With none of these, the bundle is left untouched.
    if (infoSource != null) {
      box = infoSource.getBounds();
    } else {
      PolylineRun extent = state.getPointAtDistance(10000.0f);
      if (extent != null) {
        box = extent.getBounds();
      } else if (state.getLastLocation() != null) {
        Location location = state.getLastLocation();
        LatLng loc = LatLng.fromDegrees(
            location.getLatitude(), location.getLongitude());
        Waypoint waypoint = state.getCurrentStepObject();
        if (waypoint != null && waypoint.getPoint() != null) {
          LatLng nextLoc = LatLng.fromDegrees(
              waypoint.getPoint().getLatitude(), waypoint.getPoint().getLongitude());
          box = boundsAround(loc, nextLoc);
        } else {
          box = BoundingBox.fromCenter(loc, 1);
        }
      }
    }
    if (box != null) {
      putViewport(bundle, routeBox, box);
    }
  }

  private static void putViewport(
      final Bundle bundle, final Polyline routeBox, final BoundingBox box) {
    LatLng center = box.getCenter();
    bundle.putInt("centerLatitude", center.getLatitudeE6());
    bundle.putInt("centerLongitude", center.getLongitudeE6());

    // Cosine of the centre latitude (degrees times pi/180), applied to the height only.
    double cos = Math.cos(center.getLatitude() * 0.017453292519943295);
    // World units to radians, radians to degrees, degrees to microdegrees.
    int lspan = (int) (box.getHeight() * cos * 5.8516723170686385e-09 *
        57.29577951308232 * 1E6);
    int rspan = (int) (box.getWidth() * 5.8516723170686385e-09 *
        57.29577951308232 * 1E6);
    // Pad both spans by 10%, with a minimum span.
    rspan = Math.max(17986, (int) (rspan * 1.1f));
    // For example, a span of 100000 becomes 110000, while a span of 10000 becomes 11000 and is
    // then raised to the 17986 floor.
    lspan = Math.max(17986, (int) (lspan * 1.1f));
    bundle.putInt("latitudeSpan", lspan);
    bundle.putInt("longitudeSpan", rspan);
    bundle.putBoolean("skipSearchWizardOnBack", true);
    // The route is attached only when one exists and encoding succeeded; a null buffer simply
    // omits the key.
    if (routeBox != null) {
      byte[] buf = encodePolyline(routeBox);
      if (buf != null) {
        bundle.putByteArray("routePolyline", buf);
      }
    }
  }

  /**
   * Each point takes 8 bytes: latitude and then longitude in microdegrees, each big-endian, so a
   * latitude of 0x01020304 is written as 01 02 03 04. Returns null if serialization throws, and
   * callers must allow for that.
   */
  static byte[] encodePolyline(final Polyline polyline) {
    ProtoMessage root = new ProtoMessage(MessageDescriptors.polyShape);
    root.setInt(1, 2);

    ProtoMessage line = root.createGroup(3);
    line.setInt(5, 0xC040A8FF);
    line.setInt(4, 5);
    LatLng pos = new LatLng();
    int numPoints = polyline.getPointCount();
    byte[] packedPoints = new byte[numPoints * 8];
    int count = 0;
    for (int i = 0; i < numPoints; ++i) {
      polyline.getPoint(i, pos);
      int lat = pos.getLatitudeE6();
      int lon = pos.getLongitudeE6();
      packedPoints[count++] = (byte) (lat >> 24);
      packedPoints[count++] = (byte) (lat >> 16);
      packedPoints[count++] = (byte) (lat >> 8);
      packedPoints[count++] = (byte) (lat);
      packedPoints[count++] = (byte) (lon >> 24);
      packedPoints[count++] = (byte) (lon >> 16);
      packedPoints[count++] = (byte) (lon >> 8);
      packedPoints[count++] = (byte) (lon);
    }
    line.setBytes(6, packedPoints);
    root.setGroup(3, line);
    byte[] output = null;
    try {
      output = root.toByteArray();
    } catch (IOException e) {
    }
    return output;
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleSearchIntent(getIntent());
  }
}
