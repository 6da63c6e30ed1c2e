/*
 * Content provider for the traffic widget table. UriMatcher splits each URI into the whole
 * collection (appwidgets) or a single row (appwidgets/<id>). A single-row URI is turned into a _ID
 * condition on that widget id. All calls share one TrafficDatabaseHelper, which onCreate builds.
 * The widget, the configure screen, the update service and the update task all reach the table
 * only through these methods.
 */
package com.google.googlenav.android.appwidget.traffic;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class TrafficProvider extends ContentProvider {
  /**
   * Must match the authority inside TrafficWidgetColumns.CONTENT_URI, or those URIs won't match
   * here.
   */
  private static final String AUTHORITY
      = "brut.googlemaps.TrafficProvider";

  private static final int WIDGETS = 101;
  private static final int WIDGET_ID = 102;

  private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
  static {
    URI_MATCHER.addURI(AUTHORITY, "appwidgets", WIDGETS);
    // The # wildcard matches only a numeric segment, so appwidgets/5 matches but appwidgets/abc
    // does not.
    URI_MATCHER.addURI(AUTHORITY, "appwidgets/#", WIDGET_ID);
  }

  private TrafficDatabaseHelper dbHelper;

  @Override
  public int delete(Uri uri, String selectionClause, String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int rowsDeleted = 0;

    switch (URI_MATCHER.match(uri)) {
      case WIDGETS:
          rowsDeleted = db.delete(TrafficDatabaseHelper.TABLE_NAME,
              selectionClause, selectionArgs);
          break;
      case WIDGET_ID:
          long widgetId = Long.parseLong((String) uri.getPathSegments().get(1));
          rowsDeleted = db.delete(TrafficDatabaseHelper.TABLE_NAME,
              TrafficWidgetColumns._ID + '=' + widgetId, null);
          break;
      default:
        throw new UnsupportedOperationException();
    }

    return rowsDeleted;
  }

  @Override
  public String getType(Uri uri) {
    switch (URI_MATCHER.match(uri)) {
      case WIDGETS:
        return "vnd.android.cursor.dir/appwidget";
      case WIDGET_ID:
        return "vnd.android.cursor.item/appwidget";
      default:
        throw new IllegalStateException();
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    long rowId;
    Uri result = null;

    switch (URI_MATCHER.match(uri)) {
      case WIDGETS:
        rowId = db.insert(TrafficDatabaseHelper.TABLE_NAME, TrafficWidgetColumns.TITLE, values);
        if (rowId != -1) {
          result = ContentUris.withAppendedId(TrafficWidgetColumns.CONTENT_URI, rowId);
        }
        break;
      default:
        throw new UnsupportedOperationException();
    }

    return result;
  }

  @Override
  public boolean onCreate() {
    dbHelper = new TrafficDatabaseHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selectionClause,
      String[] selectionArgs, String sortOrder) {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

    switch (URI_MATCHER.match(uri)) {
      case WIDGETS:
          qb.setTables(TrafficDatabaseHelper.TABLE_NAME);
          break;
      case WIDGET_ID:
          // The id condition is appended to the caller's selection, not used in its place, so both
          // filters apply.
          String widgetId = (String) uri.getPathSegments().get(1);
          qb.setTables(TrafficDatabaseHelper.TABLE_NAME);
          qb.appendWhere(TrafficWidgetColumns._ID + '=' + widgetId);
          break;
      default:
          break;
    }

    return qb.query(db, projection, selectionClause, selectionArgs,
        null, null, sortOrder, null);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selectionClause,
      String[] selectionArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int rowsUpdated = 0;

    switch (URI_MATCHER.match(uri)) {
      case WIDGETS:
          rowsUpdated = db.update(TrafficDatabaseHelper.TABLE_NAME, values,
              selectionClause, selectionArgs);
        break;
      case WIDGET_ID:
          long widgetId = Long.parseLong((String) uri.getPathSegments().get(1));
          rowsUpdated = db.update(TrafficDatabaseHelper.TABLE_NAME, values,
              TrafficWidgetColumns._ID + '=' + widgetId, null);
        break;
      default:
        throw new UnsupportedOperationException();
    }

    return rowsUpdated;
  }

}
