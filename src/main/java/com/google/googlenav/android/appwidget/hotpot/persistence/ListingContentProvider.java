/*
 * Serves the listings table through two URIs: the data URI returns every row, and the count URI
 * returns a single COUNT(*) row. Inserts replace into the table, deletes pass the selection
 * straight to SQLite, and updates change nothing. DatabaseHelper opens the database on the first
 * read or write.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider over the stored listings table.
 */
public class ListingContentProvider extends ContentProvider {
	public static final Uri DATA_URI = Uri.parse("content://com.google.googlenav.android.appwidget.hotpot/data");
	public static final Uri COUNT_URI = Uri.parse("content://com.google.googlenav.android.appwidget.hotpot/count");
	
	private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	private DatabaseHelper helper;
	ListingTable table = new ListingTable();
	
	static {
		URI_MATCHER.addURI("com.google.googlenav.android.appwidget.hotpot", "data", 0);
		URI_MATCHER.addURI("com.google.googlenav.android.appwidget.hotpot", "count", 1);
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(table.tableName(), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for either URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Each value set goes in as a replace, whatever URI is given; the default bulkInsert calls
		// this once per row.
		helper.getWritableDatabase().replace(table.tableName(), "", values);
		return DATA_URI;
	}

	@Override
	public boolean onCreate() {
		this.helper = new DatabaseHelper(this, getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int id = URI_MATCHER.match(uri);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;

		// A URI that matches neither code leaves cursor null, and that null is returned.
		switch(id) {
		case 0: 
			cursor = db.rawQuery(table.selectQuery(), null);
			break;
		case 1:
			cursor = db.rawQuery(table.countQuery(), null);
			break;
		}
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
