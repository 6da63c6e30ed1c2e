/*
 * Content provider over the contacts_using_ff table in friends.db, which FriendsCache uses to
 * read, clear and bulk-insert friend rows. Two URI forms are registered: the table itself and a
 * single row by numeric id. Insert and delete notify observers of the changed URI. Query registers
 * its cursor for notifications on the requested URI, so such cursors learn of those changes.
 */
package com.google.googlenav.android.friend;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;

public class FriendsProvider extends ContentProvider {

  public static final Uri CONTENT_URI = Uri.parse("content://brut.googlemaps.FriendsProvider/contacts_using_ff");

  private SQLiteOpenHelper dbHelper;

  private UriMatcher uriMatcher;
  
  private Handler handler;

  @Override
  public int delete(Uri uri, String where, String[] whereArgs) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    int count = 0;
    // The where clause is passed straight through, so a null where deletes every row, as
    // storeFriends does.
    count = db.delete("contacts_using_ff", where, whereArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // The second argument is the null-column hack, which lets an empty ContentValues still insert
    // a row.
    long id = db.insert("contacts_using_ff", "contacts_using_ff", values);
    // SQLiteDatabase.insert returns -1 on failure, which is turned into an SQLException here.
    if (id > 0) {
      Uri _uri = ContentUris.withAppendedId(uri, id);
      getContext().getContentResolver().notifyChange(_uri, null);
      return _uri;
    }
    throw new SQLException("Failed to insert row into " + uri);
  }

  @Override
  public boolean onCreate() {
    uriMatcher = new UriMatcher(1);
    // The matcher expects the bare authority, without the scheme.
    uriMatcher.addURI("brut.googlemaps.FriendsProvider",
        "contacts_using_ff", 1);
    uriMatcher.addURI("brut.googlemaps.FriendsProvider",
        "contacts_using_ff/#", 2);
    this.dbHelper = new FriendsDbHelper(getContext());
    this.handler = new FriendsChangeHandler(this);
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables("contacts_using_ff");
    int match = uriMatcher.match(uri);
    switch (match) {
      case 1:
        break;
      case 2:
        qb.appendWhere("_id=" + uri.getPathSegments().get(1));
    }

    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor c = qb.query(db, projection, where, whereArgs, null, null, sortOrder);
    c.setNotificationUri(getContext().getContentResolver(), uri);
    return c;
  }

  @Override
  public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
    int match = uriMatcher.match(uri);
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // Only the table URI updates rows; a row URI returns 0 without touching the database.
    if (match == 1) {
      return db.update("contacts_using_ff", values, where, whereArgs);
    }
    return 0;
  }
}
