/*
 * Holds the marker screen's action rows, which the constructor builds once from the activity's
 * state. Each row is drawn as an icon plus a label, and clicking a row runs that action's
 * runnable. The drive and search rows are always present; the save row appears only if the
 * activity's detailText is already set when the adapter is created.
 */
package com.google.android.maps.driveabout.app;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.diagnostics.MapsLog;

import java.util.ArrayList;

/**
 * Adapter to turn the list of actions displayed in the marker details
 * activity into items in a {@link android.widget.ListView}.
 */
class MarkerActionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

  final MarkerDetailsActivity activity;
  private final ArrayList actions = new ArrayList();


  MarkerActionAdapter(MarkerDetailsActivity activity) {
    this.activity = activity;
    actions.add(new PendingAction(R.drawable.directions_tab_drive_s, activity.getString(
        R.string.marker_drive), new MarkerRouteRunnable(this, activity)));
    actions.add(new PendingAction(R.drawable.search_tab_places_s, activity.getString(
        R.string.marker_search), new MarkerSearchRunnable(this, activity)));

    // Read at construction only, so the activity must set detailText first; a later change neither
    // adds nor removes the row.
    if (activity.detailText != null) {
      actions.add(new PendingAction(R.drawable.information_tab_overview_s, activity.getString(
          R.string.marker_save, activity.detailText), new MarkerUpdateRunnable(this, activity)));
    }
  }


  @Override
  public int getCount() {
    return actions.size();
  }


  @Override
  public Object getItem(int position) {
    return actions.get(position);
  }


  @Override
  public long getItemId(int position) {
    return position;
  }


  @Override
  public View getView(int position, View convert, ViewGroup parent) {
    View view = convert;
    // A recycled view is assumed to come from the marker_action layout.
    if (view == null) {
      view = activity.getLayoutInflater().inflate(R.layout.marker_action, null);
    }

    PendingAction action = (PendingAction) actions.get(position);
    ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
    TextView text = (TextView) view.findViewById(R.id.marker_action_text);
    icon.setImageResource(action.id);
    text.setText(action.label);

    return view;
  }


  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // Uses id rather than position. Because the activity adds a header view, the wrapping list
    // adapter reports this adapter's ids for real rows and -1 for the header, so header clicks are
    // dropped by this check.
    if (id < 0 || id >= actions.size()) {
      return;
    }

    // Actions may start activities. A missing target or a denied permission is logged instead of
    // crashing, while other exceptions propagate.
    try {
      PendingAction action = (PendingAction) actions.get((int) id);
      action.action.run();
    } catch (ActivityNotFoundException anfe) {
      MapsLog.logException("Could not handle click: ", anfe);
    } catch (SecurityException se) {
      MapsLog.logException("Could not handle click: ", se);
    }
  }

}
