package com.google.googlenav.android.provider;

import geo.E6Point;
import geo.Geometry;

import map.GeoMath;

import proto.ProtoMessage;

import R.AppContext;
import R.Clock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.directions.AccountSession;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.session.AppSession;
import app.session.Bookmark;
import app.session.CacheAccess;
import app.session.HistoryEntry;
import app.session.StarringService;

import com.google.googlenav.android.GmmAppState;
import com.google.googlenav.android.login.LoginHelper;
import com.google.googlenav.android.login.NullLoginHelper;

import java.util.Vector;

/**
 * The starred places: the flagged bookmarks of the starred store that have a geometry. Insert stars
 * a place and delete unstars it. It refreshes the starred store at most once every 5000 ms.
 */
public class StarredItemProvider extends ContentProvider {

  private static final String[] PROJECTION = new String[] { 
    "_id", "url", "name", "description", "latitude", "longitude", "address" };

  public static final Uri CONTENT_URI = Uri
      .parse("content://example.googlemaps.StarredItemProvider");

  private static final long MIN_INTERVAL_MILLIS = 5000;

  /**
   * Starting at -5000 lets the first check pass once the monotonic clock reads 0 or more.
   */
  private long lastRefreshMillis = -MIN_INTERVAL_MILLIS;

  /**
   * Builds an address of up to two lines from the history entry's data, or null.
   */
  private static String buildAddress(CacheAccess cache, String title) {
    HistoryEntry e = cache.findHistoryEntry(title);
    if (e != null) {
      ProtoMessage data = e.getData();
      if (data != null && data.hasField(1)) {
        ProtoMessage searchInfo = data.getMessage(1);
        // Field 4 holds address lines. A count of 0 gives null, and at most two lines are used, so
        // three lines yield "line1\nline2".
        int lineCount = searchInfo.getCount(4);
        if (lineCount == 0) {
          return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(searchInfo.getString(4, 0));
        if (lineCount > 1) {
          if (sb.length() > 0) {
            sb.append('\n');
          }
          sb.append(searchInfo.getString(4, 1));
        }
        return sb.toString();
      }
    }
    return null;
  }

  private void refreshIfNeeded() {
    if (!NavSettings.getInstance().isStarredRefreshEnabled()) {
      return;
    }
    Clock clock = AppContext.getInstance().getClock();
    // Don't refresh when F is off, or frequently.
    if (clock.monotonicMillis() - lastRefreshMillis < MIN_INTERVAL_MILLIS) {
      return;
    }
       
    StarringService.getInstance().getStarredStore().refresh();
    // The time is read after the refresh, so the interval counts from when the refresh ends.
    lastRefreshMillis = clock.monotonicMillis();
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // Unstars as the place screen's unstar action does: the bookmark stays with its flag cleared,
    // so query no longer lists it. A URI with an id (a query row's _id) names one row, else every
    // row goes; the selection is not read, as query reads none.
    AppSession store = StarringService.getInstance().getStarredStore();
    CacheAccess c = store.getCache();
    Vector keys = c.listHistory();
    int first = 0;
    int end = keys.size();
    if (uri.getPathSegments().size() > 0) {
      first = (int) ContentUris.parseId(uri);
      end = Math.min(first + 1, end);
    }
    int count = 0;
    for (int i = first; i < end; i++) {
      Bookmark b = c.findBookmark((String) keys.get(i));
      if (b == null || !b.isFlagged()) {
        continue;
      }
      b.setFlagged(false);
      c.saveBookmark(b);
      store.putSetting("d", b.getTitle());
      count++;
    }
    getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    return count;
  }

  @Override
  public String getType(Uri uri) {
    return "vnd.android.cursor.dir/vnd.gmm.starreditem";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Stars as the place screen's star action does: a flagged bookmark keyed by the "url" column,
    // named by "name", with the point (microdegrees) as its geometry, made the newest entry.
    // The returned URI carries the row's _id as query gives it.
    AppSession store = StarringService.getInstance().getStarredStore();
    CacheAccess c = store.getCache();
    String key = values.getAsString("url");
    Bookmark b = new Bookmark();
    b.setTitle(key);
    b.setUrl(values.getAsString("name"));
    b.setNote(values.getAsString("description"));
    b.setFlagged(true);
    b.setExtras(GeoMath.pointToMessage(new E6Point(values.getAsInteger("latitude"),
        values.getAsInteger("longitude"))));
    c.saveBookmark(b);
    store.putSetting("c", key);
    c.removeHistoryEntry(key);
    getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    return ContentUris.withAppendedId(CONTENT_URI, c.listHistory().indexOf(key));
  }

  @Override
  public boolean onCreate() {
    GmmAppState.initializeStatics(getContext());
    GmmAppState.createServerSession(getContext());
    // A session is installed only when none exists. An existing LoginHelper is initialized
    // instead.
    if (AccountSession.getInstance() == null) {
      if (NavSettings.getInstance().isLocationEnabled()) {
        // Use LoginHelper when possible.
        AccountSession.setInstance(new LoginHelper(getContext(), null));
      } else {
        AccountSession.setInstance(new NullLoginHelper());
      }
    } else if (AccountSession.getInstance() instanceof LoginHelper) {
      LoginHelper loginHelper = (LoginHelper) AccountSession.getInstance();
      loginHelper.initialize();
    }
    if (StarringService.getInstance() == null) {
      StarringService.getOrCreate(null, null);
      if (AccountSession.getInstance() != null && AccountSession.getInstance().isAuthenticated()) {
        StarringService.getInstance().getStarredStore().onStop();
      }
      refreshIfNeeded();
    }
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {

    refreshIfNeeded();

    StarringService s = StarringService.getInstance();
    CacheAccess c = s.getStarredStore().getCache();

    Vector keys = c.listHistory();

    // The size is only a capacity. Skipped bookmarks leave fewer rows.
    MatrixCursor mc = new MatrixCursor(PROJECTION, keys.size());
    for (int i = 0; i < keys.size(); i++) {
      Bookmark b = c.findBookmark((String) keys.get(i));
      if (b == null || !b.isFlagged()) {
        continue;
      }
      Geometry geometry = Panorama.decodeGeometry(b.getExtras());
      if (geometry == null) {
        continue;
      }
      E6Point center = geometry.getCenter();
      // _id is the index in the history list, so ids have gaps where entries were skipped.
      // Latitude and longitude are microdegree integers written as strings.
      String[] values = new String[] {
          String.valueOf(i), b.getTitle(),
          b.getUrl(), b.getNote(),
          String.valueOf(center.getLatE6()), String.valueOf(center.getLngE6()),
          buildAddress(c, b.getTitle()) };
      mc.addRow(values);
    }
    return mc;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    throw new UnsupportedOperationException("Update not supported yet");
  }
}
