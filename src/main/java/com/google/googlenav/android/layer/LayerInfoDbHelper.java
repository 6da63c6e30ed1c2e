/*
 * Creates and versions the SQLite table behind the layer-info provider, which holds one row per
 * layer: an autoincrement key, a layer id, a required display name and active and search flags.
 */
package com.google.googlenav.android.layer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LayerInfoDbHelper extends SQLiteOpenHelper {
  static final String DATA_BASE_NAME = "LayerInfo";
  static final String DB_TABLE_LAYER_INFO = "LayerInfo";
  static final String COL_ID = "_id";
  static final String KEY_LAYER_ID = "layerId";
  static final String LAYER_DISPLAY_NAME = "layerDisplayName";
  static final String IS_ACTIVE = "isActive";
  static final String IS_SEARCH = "isSearch";

  LayerInfoDbHelper(Context context) {
    // Schema version 2. Raising it makes Android call onUpgrade, which drops the table and
    // recreates it empty, so all stored rows are lost.
    super(context, DATA_BASE_NAME, null, 2);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("create table " + DB_TABLE_LAYER_INFO + " (" + COL_ID
        + " integer primary key autoincrement, " + KEY_LAYER_ID + " string, "
        + LAYER_DISPLAY_NAME + " string not null, " + IS_ACTIVE + " boolean, "
        + IS_SEARCH + " boolean" + ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
      int newVersion) {
    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_LAYER_INFO);
    onCreate(sqLiteDatabase);
  }
}
