/*
 * Read-only provider that answers whether navigation is available at the "start" and "end" query
 * parameters of the URI, each written as "lat,lng" in degrees. query uses the feature restriction
 * checker of the running app state when there is one, or else the one built in onCreate. It loads
 * that checker and returns a one-row cursor. computeAvailability's code is logged, and the row's
 * navigation_available column is "1" only for code 0.
 */
package com.google.googlenav.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import geo.E6Point;

import R.Log2;

import app.directions.FeatureRestrictions;
import app.directions.NavSettings;

import com.google.googlenav.android.GmmAppState;

public class NavigationAvailabilityProvider extends ContentProvider {
  
  private static final String[] PROJECTION = new String[] {
    "_id", "navigation_available"
  };
  
  public static final Uri CONTENT_URI = Uri.parse("content://example.googlemaps.NavigationAvailabilityProvider");
  
  private FeatureRestrictions availabilityChecker;
  
  private static E6Point parseLatLng(String s) {
    if (s == null) {
      return null;
    }
    // Needs exactly two comma-separated parts. "1.5,-0.5" parses, while "1.5" or "1,2,3" give
    // null, as does a part that is not a number.
    String[] tokens = s.split(",");
    if ((tokens.length != 2)) {
      return null;
    }
    try {
      double latDouble = Double.parseDouble(tokens[0]);
      double lngDouble = Double.parseDouble(tokens[1]);
      // Out-of-range points give null rather than an error, and the caller treats them as missing.
      if (latDouble > 90 || latDouble < -90 || lngDouble > 180 || lngDouble < -180) {
        return null;
      }
      // Degrees become microdegrees by truncation toward zero: 1.5 gives 1500000 and -0.5 gives
      // -500000.
      int lat = (int) (latDouble * 1E06);
      int lng = (int) (lngDouble * 1E06);
      return new E6Point(lat, lng);
    } catch (NumberFormatException nfe) {
      return null;
    }
  }
  
  private Cursor buildCursor(Uri uri) {
    int availabilityResult = computeAvailability(uri);
    // The detailed code is logged before it collapses to one value.
    Log2.log((short) 83, "r", String.valueOf(availabilityResult));
    MatrixCursor mc = new MatrixCursor(PROJECTION, 1);
    // Codes 1 to 4 all become "0", so callers see only yes or no.
    String navigationAvailableValue = (availabilityResult == 0) ? "1" : "0";
    String[] values = new String[] {
      "0", navigationAvailableValue
    };
    mc.addRow(values);
    return mc;
  }

  private boolean isAvailable(E6Point location) {
    return availabilityChecker.applyRestriction(1, location, false);
  }
  
  // Returns 0 when navigation is available, otherwise an error code.
  private int computeAvailability(Uri uri) {
    // Code 1 comes before any parsing, so the URI is not read when this setting is off.
    if (!NavSettings.getInstance().isAlwaysOn()) {
      return 1;
    }
      
    E6Point source = parseLatLng(uri.getQueryParameter("start"));
    E6Point destination = parseLatLng(uri.getQueryParameter("end"));

    // Code 2 only when both points are missing or invalid; one valid point is enough. A given
    // start is checked first (code 3), then a given end (code 4). For example, an allowed start
    // with no end gives 0.
    if (source == null && destination == null) {
      return 2;
    } else if (source != null) {
      if (!isAvailable(source)) {
        return 3;
      }
    }
    
    if (destination != null) {
      if (!isAvailable(destination)) {
        return 4;
      }
    }
    
    return 0;
  }
  
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Deletion not supported");
  }

  @Override
  public String getType(Uri uri) {
    return "vnd.android.cursor.dir/vnd.gmm.navigation_availability";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("Insertion not supported");
  }

  @Override
  public boolean onCreate() {
    // Builds statics and a server session so the fallback checker below can work when query finds
    // no GmmAppState.
    GmmAppState.initializeStatics(getContext());
    GmmAppState.createServerSession(getContext());
    availabilityChecker = new FeatureRestrictions();
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    GmmAppState appState = GmmAppState.getInstance();
    if (appState != null) {
      // A live app state's checker replaces the field on each query.
      availabilityChecker = appState.getAndroidState().getMapController().getPaintBuffer();
    }
    availabilityChecker.ensureLoaded();
    return buildCursor(uri);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    throw new UnsupportedOperationException("Update not supported");
  }
}
