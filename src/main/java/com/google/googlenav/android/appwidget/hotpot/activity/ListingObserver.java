/*
 * Refreshes the place dialog when stored listings change by requerying the activity's cursor,
 * redrawing the header and ending the loading state.
 */
package com.google.googlenav.android.appwidget.hotpot.activity;

import android.database.ContentObserver;
import android.os.Handler;

class ListingObserver extends ContentObserver {
	final ResolvePlaceActivity activity;
	
	public ListingObserver(ResolvePlaceActivity activity) {
		// The Handler takes the looper of the thread that builds the observer, so onChange runs on
		// that thread.
		super(new Handler());
		
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		if(activity.cursor != null) {
			activity.cursor.requery();
		}
		
		activity.bindHeader();
		activity.setLoadingState(false);
	}
}
