/*
 * Opens hotpot.db at schema version 5 and creates the listings table from the provider's
 * ListingTable. Any version change drops the table and recreates it, so stored rows are lost.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
	final ListingContentProvider provider;

	public DatabaseHelper(ListingContentProvider provider, Context context) {
		super(context, "hotpot.db", null, 5);
		this.provider = provider;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {				
		db.execSQL(provider.table.createTableSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(provider.table.dropTableSql());
		onCreate(db);
	}
}
