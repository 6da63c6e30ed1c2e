/*
 * Shows the stored listings in a dialog so the user can pick one for the widget. onCreate calls
 * showDialog, which builds the list, the header and the loading and heading views through
 * onCreateDialog before onResume needs them. Each resume opens a fresh cursor on the data URI,
 * registers the observer, calls forceLocationUpdate and shows the loading state; the observer's
 * onChange later refreshes the list and clears that state. Pausing unregisters the observer and
 * calls the widget's onRefreshTimeout.
 */
package com.google.googlenav.android.appwidget.hotpot.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import R.AppContext;
import app.directions.StringLookup;
import app.placemark.Placemark;

import com.google.googlenav.android.appwidget.hotpot.PendingIntentFactory;
import com.google.googlenav.android.appwidget.hotpot.persistence.ListingContentProvider;
import com.google.googlenav.android.appwidget.hotpot.widget.PreferencesWidgetState;
import com.google.googlenav.android.appwidget.hotpot.widget.WidgetActions;

/**
 * Dialog that lists the stored places; picking one applies it to the widget.
 */
public class ResolvePlaceActivity extends Activity {
  /**
   * Created in onCreate; ItemClickListener uses it to apply the chosen row, and the pause and
   * resume hooks call it.
   */
  WidgetActions widget;
  /**
   * Null until the first resume; ListingObserver requeries it.
   */
  Cursor cursor;
  private ContentObserver observer;
  private View titleView;
  private View loadingView;
  private View listingsView;
  private ListView listView;

  private ListView createListView() {
    ListView listView = new ListView(this);

    listView.setDivider(getResources().getDrawable(
        android.R.drawable.divider_horizontal_bright));
    listView.setDividerHeight(1);
    listView.setOnItemClickListener(new ItemClickListener(this));

    return listView;
  }

  /**
   * Fills the header from the location saved in the hotpot-prefs preferences. A placemark with a
   * note shows that note plus the time it was recorded, as a relative span against the app clock
   * at minute resolution; for example, a time 300000 ms earlier reads as about five minutes ago.
   * Otherwise a looked-up fallback string is shown and the time line is removed.
   */
  final void bindHeader() {
    SharedPreferences prefs = getSharedPreferences("hotpot-prefs",
        Context.MODE_PRIVATE);
    PreferencesWidgetState state = new PreferencesWidgetState(prefs);
    Placemark placemark = state.getLocation();
    TextView curr = (TextView) titleView.findViewById(R.id.tt_current_addr);
    TextView updated_time =
        (TextView) titleView.findViewById(R.id.tt_updated_time);

    if (placemark != null && placemark.getNote() != null) {
      updated_time.setVisibility(View.VISIBLE);

      curr.setText(placemark.getNote());

      String updated_text = "" +
          DateUtils.getRelativeTimeSpanString(placemark
          .getTime(), AppContext.getInstance().getClock()
          .currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
          DateUtils.FORMAT_ABBREV_RELATIVE);

      updated_time.setText(updated_text);
    } else {
      curr.setText(StringLookup.lookup(477));
      updated_time.setVisibility(View.GONE);
    }
  }

  private void reloadCursor() {
    cursor =
        this.getContentResolver().query(ListingContentProvider.DATA_URI, null,
            null, null, null);

    // startManagingCursor ties this cursor to the activity lifecycle, and each resume builds a new
    // cursor and adapter.
    startManagingCursor(cursor);

    ListingCursorAdapter adapter = new ListingCursorAdapter(this, cursor);

    listView.setAdapter(adapter);
  }

  /**
   * Passing true shows the loading view and hides the listings heading. Passing false does the
   * reverse.
   */
  protected void setLoadingState(boolean state) {
    loadingView.setVisibility(state ? View.VISIBLE : View.GONE);
    listingsView.setVisibility(state ? View.GONE : View.VISIBLE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // showDialog calls onCreateDialog the first time it runs, so listView, titleView and the
    // loading views exist before onResume uses them.
    this.showDialog(0);

    observer = new ListingObserver(this);
    widget = new PendingIntentFactory(this);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);

    listView = createListView();
    builder.setView(listView);
    builder.setInverseBackgroundForced(true);
    titleView = LayoutInflater.from(this).inflate(R.layout.listings_header,
        null);
    bindHeader();

    loadingView = titleView.findViewById(R.id.tt_loading);
    listingsView = titleView.findViewById(R.id.tt_listings_heading);

    builder.setCustomTitle(titleView);
    builder.setOnCancelListener(new FinishOnCancelListener(this));
    return builder.create();

  }

  @Override
  protected void onPause() {
    super.onPause();
    getContentResolver().unregisterContentObserver(observer);
    widget.onRefreshTimeout();
  }

  @Override
  protected void onResume() {
    super.onResume();

    reloadCursor();
    bindHeader();

    this.getContentResolver().registerContentObserver(
        ListingContentProvider.DATA_URI, true, observer);

    widget.forceLocationUpdate();
    setLoadingState(true);
  }

}
