/*
 * Passes the tapped row's position to the activity's widget actions and then finishes the
 * activity, so one tap both picks a place and closes the list.
 */
package com.google.googlenav.android.appwidget.hotpot.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
  final ResolvePlaceActivity activity;

  ItemClickListener(ResolvePlaceActivity activity) {
    this.activity = activity;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id) {
    activity.widget.applyListing(position);
    activity.finish();
  }
}
