/*
 * Content provider over the single layer-info table, which it opens in onCreate; it passes
 * projections, selections and sort orders straight to SQLite. The URI path is never parsed, so
 * every URI reaches the same table. Deletes, inserts and updates notify observers of the changed
 * URI, and query cursors register for notification on the queried URI, so views backed by this
 * provider refresh after each write.
 */
package com.google.googlenav.android.layer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class LayerInfoProvider extends ContentProvider {
  public static final Uri CONTENT_URI =
      Uri.parse("content://brut.googlemaps.LayerInfoProvider");
  private SQLiteDatabase database;

  @Override
  public int delete(Uri uri, String whereClause, String[] whereArgs) {
    // ClearLayerInfoTask passes a null clause and null arguments, which deletes every row.
    int rows = database.delete(LayerInfoDbHelper.DB_TABLE_LAYER_INFO,
        whereClause, whereArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return rows;
  }

  @Override
  public String getType(Uri uri) {
    return "vnd.android.cursor.dir/vnd.gmm.layerinfo";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    long rowId = database.insert(LayerInfoDbHelper.DB_TABLE_LAYER_INFO, "",
        values);
    // SQLiteDatabase.insert returns -1 on failure, so a non-positive id becomes an SQLException.
    // On success the result is CONTENT_URI with the row id appended, e.g. row 5 gives
    // CONTENT_URI/5.
    if (rowId > 0) {
      Uri url = ContentUris.withAppendedId(CONTENT_URI, rowId);
      getContext().getContentResolver().notifyChange(url, null);
      return url;
    }
    throw new SQLException("Failed to insert row into " + uri);
  }

  @Override
  public boolean onCreate() {
    Context context = getContext();
    LayerInfoDbHelper dbHelper = new LayerInfoDbHelper(context);
    database = dbHelper.getWritableDatabase();
    // Returning false tells the platform that the provider failed to start.
    return (database == null) ? false : true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    queryBuilder.setTables(LayerInfoDbHelper.DB_TABLE_LAYER_INFO);
    Cursor cursor = queryBuilder.query(database, projection, selection,
        selectionArgs, null, null, sortOrder);
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    int rowCount = database.update(LayerInfoDbHelper.DB_TABLE_LAYER_INFO,
        values, selection, selectionArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return rowCount;
  }
}
