/*
 * SQLite-backed provider of two tables, history and suggestions, each addressed by its table URI
 * or by that URI plus a numeric id. insert adds a row and then trims the table through this
 * provider's own delete to the 20 newest _id values. query builds a strict SQLiteQueryBuilder over
 * the matched table and adds an _id filter for id URIs. delete acts only on the exact table URIs,
 * and update throws. SearchHistoryDbHelper supplies the database.
 */
package com.google.googlenav.android.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class SearchHistoryProvider extends ContentProvider {

  public static final Uri HISTORY_URI = Uri
      .parse("content://example.googlemaps.SearchHistoryProvider/history");
  public static final Uri SUGGESTIONS_URI = Uri
      .parse("content://example.googlemaps.SearchHistoryProvider/suggestions");
  private static final String HISTORY_TABLE = "history";
  private static final String SUGGESTIONS_TABLE = "suggestions";
  /**
   * Index of the id among the path segments: ".../history/7" has segments "history" and "7".
   */
  private static final int ID_PATH_SEGMENT = 1;
  private static final int HISTORY = 1;
  private static final int HISTORY_ID = 2;
  private static final int SUGGESTIONS = 3;
  private static final int SUGGESTIONS_ID = 4;
  /**
   * Rows kept per table after each insert.
   */
  private static final int MAX_ROWS = 20;
  private SearchHistoryDbHelper dbHelper;
  private UriMatcher uriMatcher;

  @Override
  public int delete(Uri uri, String where, String[] whereArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int count = 0;
    // Only exact URI equality is tested. An id URI such as ".../history/7" matches neither branch,
    // deletes nothing and returns 0, but still notifies observers.
    if (uri.equals(SUGGESTIONS_URI)) {
      count = db.delete(SUGGESTIONS_TABLE, where, whereArgs);
    } else if (uri.equals(HISTORY_URI)) {
      count = db.delete(HISTORY_TABLE, where, whereArgs);
    }
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    Uri nUri;
    final String tableName;
    // indicate which Uri is to be used to update
    switch (uriMatcher.match(uri)) {
      case HISTORY:
        //$FALL-THROUGH$
      case HISTORY_ID:
        nUri = HISTORY_URI;
        tableName = HISTORY_TABLE;
        break;
      case SUGGESTIONS:
        //$FALL-THROUGH$
      case SUGGESTIONS_ID:
        nUri = SUGGESTIONS_URI;
        tableName = SUGGESTIONS_TABLE;
        break;
      default:
        throw new SQLException("Unknown table " + uri);
    }
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    ContentResolver ctntResolver = getContext().getContentResolver();
    // SQLite insert returns -1 on failure, which skips the block below and reaches the
    // SQLException.
    long id = db.insert(tableName, tableName, initialValues);
    if (id > 0) {
      // Keep the number of rows under control by only storing the
      // most recent MAX_ROWS results
      trimHistory(ctntResolver, tableName, nUri, MAX_ROWS);
      // make a uri with the id appended
      Uri finalUri = ContentUris.withAppendedId(nUri, id);
      ctntResolver.notifyChange(finalUri, null);
      return finalUri;
    }
    throw new SQLException("Failed to insert row into " + uri);
  }

  private void trimHistory(ContentResolver ctntResolver, String tableName,
      Uri uri, int maxRows) {
    // A maxRows of 0 leaves the where clause null, which deletes every row of the table.
    if (maxRows < 0) {
      throw new IllegalArgumentException();
    }
    String trimQuery = null;
    if (maxRows > 0) {
      // For a table with 25 rows, ordering _id descending with LIMIT -1 (no limit) and OFFSET 20
      // selects the 5 oldest ids for deletion.
      trimQuery = BaseColumns._ID + " IN " + "(SELECT " + BaseColumns._ID
          + " FROM " + tableName + " ORDER BY " + BaseColumns._ID
          + " DESC LIMIT -1 OFFSET " + String.valueOf(maxRows) + ")";
    }

    // Goes through the content resolver, so the delete runs in this provider with the table URI
    // and notifies that URI's observers.
    ctntResolver.delete(uri, trimQuery, null);
  }

  @Override
  public boolean onCreate() {
    uriMatcher = new UriMatcher(1);
    uriMatcher.addURI(HISTORY_URI.getAuthority(), HISTORY_TABLE, HISTORY);
    // "#" matches only a numeric segment, so an id URI with a non-numeric last segment matches
    // nothing.
    uriMatcher.addURI(HISTORY_URI.getAuthority(), HISTORY_TABLE + "/#",
        HISTORY_ID);
    uriMatcher.addURI(SUGGESTIONS_URI.getAuthority(), SUGGESTIONS_TABLE,
        SUGGESTIONS);
    uriMatcher.addURI(SUGGESTIONS_URI.getAuthority(), SUGGESTIONS_TABLE + "/#",
        SUGGESTIONS_ID);

    dbHelper = new SearchHistoryDbHelper(getContext());
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    final String tableName;

    SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
    // Strict mode makes the query check the caller's selection, so it cannot escape the _id filter
    // appended below.
    sqlBuilder.setStrict(true);

    switch (uriMatcher.match(uri)) {
      case HISTORY_ID:
        // The matcher's "#" guarantees this segment is digits, so only a number is concatenated
        // into the SQL.
        sqlBuilder.appendWhere(BaseColumns._ID + "="
            + uri.getPathSegments().get(ID_PATH_SEGMENT));
        // Set the table
        //$FALL-THROUGH$
      case HISTORY:
        tableName = HISTORY_TABLE;
        break;
      case SUGGESTIONS_ID:
        sqlBuilder.appendWhere(BaseColumns._ID + "="
            + uri.getPathSegments().get(ID_PATH_SEGMENT));
        // Set the table
        //$FALL-THROUGH$
      case SUGGESTIONS:
        tableName = SUGGESTIONS_TABLE;
        break;
      default:
        throw new IllegalArgumentException("Couldn't match Uri: " + uri);
    }
    sqlBuilder.setTables(tableName);
    // Only the history has a type column to order by.
    String orderBy = sortOrder == null && tableName == HISTORY_TABLE ? "type asc" : sortOrder;

    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = sqlBuilder.query(db, projection, selection, selectionArgs,
        null, null, orderBy);
    // Registers the cursor for the change notifications that insert and delete send.
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    throw new UnsupportedOperationException("No updates allowed.");
  }
}
