/*
 * Creates and versions the SQLite table that stores one row per recorded trip, with destination
 * and source coordinates plus weekday and hour. SQLiteOpenHelper calls onCreate for a new database
 * and onUpgrade when the stored version is lower than VERSION.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the destination history table.
 */
class DestinationHistoryOpenHelper extends SQLiteOpenHelper {

  /**
   * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which discards all
   * stored history.
   */
  private static final int VERSION = 1;

  DestinationHistoryOpenHelper(Context context, String databaseName) {
    super(context, databaseName, null, VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE destination_history ("
        + "time INTEGER PRIMARY KEY, "
        + "dest_lat INTEGER NOT NULL, "
        + "dest_lng INTEGER NOT NULL, "
        + "dest_title STRING, "
        + "dest_address STRING, "
        + "dest_token STRING, "
        + "source_lat INTEGER NOT NULL, "
        + "source_lng INTEGER NOT NULL, "
        + "day_of_week INTEGER NOT NULL, "
        + "hour_of_day INTEGER NOT NULL "
        + ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops all data and recreates the table.
    db.execSQL("DROP TABLE IF EXISTS destination_history;");
    onCreate(db);
  }
}
