/*
 * Creates and migrates search_history.db, which holds a history table and a suggestions table.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is below 5.
 */
package com.google.googlenav.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens/closes, creates/upgrades search history database.
 */
class SearchHistoryDbHelper extends SQLiteOpenHelper {

  public SearchHistoryDbHelper(Context context) {
    // Raising this version number makes the helper run onUpgrade on existing files.
    super(context, "search_history.db", null, 5);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE history ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "type INTEGER, "
        + "data1 TEXT, "
        + "data2 TEXT"
        + ");");

    db.execSQL("CREATE TABLE suggestions ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        + "data1 TEXT, "
        + "singleResult INTEGER, "
        + "displayQuery TEXT"
        + ");");
  }

  @Override
  public void onUpgrade(
      SQLiteDatabase db, int oldVersion, int newVersion) {
    // Only version 4 is migrated in place, by adding displayQuery and keeping the rows; from any
    // other older version both tables are dropped and rebuilt empty.
    if (oldVersion == 4 && newVersion > oldVersion) {
      db.execSQL("ALTER TABLE suggestions"
          + " ADD COLUMN displayQuery TEXT");
    } else {
      db.execSQL("DROP TABLE IF EXISTS history");
      db.execSQL("DROP TABLE IF EXISTS suggestions");
      onCreate(db);
    }
  }
}
