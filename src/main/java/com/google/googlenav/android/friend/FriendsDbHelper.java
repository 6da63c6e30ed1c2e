/*
 * Opens the friends.db SQLite database at schema version 19 and creates the contacts_using_ff
 * table of people_id and email rows.
 */
package com.google.googlenav.android.friend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FriendsDbHelper extends SQLiteOpenHelper {

  FriendsDbHelper(Context context) {
    super(context, "friends.db", null, 19);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    String query = "CREATE TABLE contacts_using_ff (_id INTEGER PRIMARY KEY AUTOINCREMENT, people_id INTEGER,email TEXT)";
    db.execSQL(query);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // On any version change the old tables are dropped, including friends and my_location, and the
    // table is recreated empty. Cached rows return only when storeFriends runs again.
    db.execSQL("DROP TABLE IF EXISTS friends");
    db.execSQL("DROP TABLE IF EXISTS my_location");
    db.execSQL("DROP TABLE IF EXISTS contacts_using_ff");
    onCreate(db);
  }
}
