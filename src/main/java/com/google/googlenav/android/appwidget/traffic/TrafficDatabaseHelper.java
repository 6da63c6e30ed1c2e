/*
 * Creates and versions the SQLite table behind the traffic widget provider, with one row per
 * widget keyed by widget id.
 */
package com.google.googlenav.android.appwidget.traffic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TrafficDatabaseHelper extends SQLiteOpenHelper {

  private static final String DB_NAME = "TrafficAppWidgets";
  /**
   * Raising this number makes onUpgrade drop and rebuild the table.
   */
  private static final int DB_VERSION = 2;

  static final String TABLE_NAME = "appwidgets";

  public TrafficDatabaseHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // _ID is the integer primary key and holds the widget id, so inserting a second row with the
    // same id fails.
    db.execSQL("CREATE TABLE " + TABLE_NAME
        + " (" + TrafficWidgetColumns._ID + " INTEGER PRIMARY KEY,"
        + TrafficWidgetColumns.TITLE + " TEXT,"
        + TrafficWidgetColumns.START_POINT + " TEXT,"
        + TrafficWidgetColumns.END_POINT + " TEXT,"
        + TrafficWidgetColumns.DURATION + " INTEGER,"
        + TrafficWidgetColumns.DELAY + " INTEGER,"
        + TrafficWidgetColumns.LAST_UPDATED + " REAL,"
        + TrafficWidgetColumns.CONFIGURED + " INTEGER);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any older version is dropped, not migrated, so all stored widget rows are lost on upgrade.
    if (oldVersion != DB_VERSION) {
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
      onCreate(db);
    }
  }

}
