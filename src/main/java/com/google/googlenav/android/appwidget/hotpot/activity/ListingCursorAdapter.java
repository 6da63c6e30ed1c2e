/*
 * Turns each row of the listings cursor into a list item. ListingTable parses the row into a
 * Listing, and its name and optional address fill the two text views of the inflated
 * listing_simple layout.
 */
package com.google.googlenav.android.appwidget.hotpot.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.google.googlenav.android.appwidget.hotpot.persistence.Listing;
import com.google.googlenav.android.appwidget.hotpot.persistence.ListingTable;

public class ListingCursorAdapter extends CursorAdapter {
	private final ListingTable table = new ListingTable();
	
	public ListingCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView name;
		TextView addr;
		Listing listing;
		
		listing = table.parseRow(cursor);
		
		name = (TextView) view.findViewById(R.id.tt_name);
		addr = (TextView) view.findViewById(R.id.tt_address);
		
		name.setText(listing.name);
		
		// Visibility is set in both branches because list items are reused: a row without an
		// address must hide text left by an earlier row, and INVISIBLE keeps the line's space so
		// items stay the same height.
		if(listing.address != null) {
			addr.setText(listing.address);
			addr.setVisibility(View.VISIBLE);
		} else {
			addr.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view;
		LayoutInflater inflater;
		
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.listing_simple, null);
		
		bindView(view, context, cursor);
		
		return view;
	}
}
