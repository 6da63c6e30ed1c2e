/*
 * Backs a destination list with an ArrayAdapter that holds up to a given number of waypoints,
 * optionally followed by one search row. buildItems fixes the item array when the adapter is
 * constructed. getView then asks isSearchItem about each position to choose the icon, title and
 * subtitle. The search row shows a search icon and a fixed title, while waypoint rows take their
 * text from DestinationFormatter.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import app.navigation.Waypoint;

public class DestinationListAdapter
  extends ArrayAdapter
{
  private boolean boldTitles;
  
  public DestinationListAdapter(Context paramContext, Waypoint[] paramArrayOfWaypoint, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    super(paramContext, R.layout.destination_list_item, buildItems(paramArrayOfWaypoint, paramInt, paramBoolean1));
    this.boldTitles = paramBoolean2;
  }
  
  private static Object[] buildItems(Waypoint[] paramArrayOfWaypoint, int paramInt, boolean paramBoolean)
  {
    // The count is capped at the array length. For example, 5 waypoints with a limit of 3 give 3
    // waypoint slots, plus the search sentinel at index 3 when a search row is requested.
    paramInt = Math.min(paramInt, paramArrayOfWaypoint.length);
    Object[] arrayOfObject = new Object[paramInt + (paramBoolean ? 1 : 0)];
    for (int i = 0; i < paramInt; i++) {
      arrayOfObject[i] = paramArrayOfWaypoint[i];
    }
    // Sentinel entry appended after the waypoints to offer a search row.
    if (paramBoolean) {
      arrayOfObject[paramInt] = "__SEARCH";
    }
    return arrayOfObject;
  }
  
  private String getTitle(int paramInt)
  {
    if (isSearchItem(paramInt)) {
      return getContext().getString(R.string.destination_search);
    }
    return DestinationFormatter.formatTitle(getContext(), (Waypoint)getItem(paramInt));
  }
  
  public boolean isSearchItem(int paramInt)
  {
    // This is an identity comparison against the literal that buildItems stores, so only that
    // sentinel entry counts as the search row.
    return getItem(paramInt) == "__SEARCH";
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = paramView;
    // A row is inflated only when no recycled view is passed in. Otherwise the recycled view is
    // reused, and its icon, title, subtitle and line limits are overwritten below.
    if (localView == null) {
      localView = LayoutInflater.from(getContext()).inflate(R.layout.destination_list_item, null);
    }
    ImageView localImageView = (ImageView)localView.findViewById(R.id.destination_item_icon);
    TextView localTitleView = (TextView)localView.findViewById(R.id.destination_item_title);
    TextView localTextView = (TextView)localView.findViewById(R.id.destination_item_text);
    if (boldTitles) {
      localTitleView.setTypeface(Typeface.DEFAULT_BOLD);
    }
    if (isSearchItem(paramInt))
    {
      localImageView.setImageResource(R.drawable.destination_search_icon);
      localImageView.setVisibility(View.VISIBLE);
    }
    else
    {
      localImageView.setVisibility(View.GONE);
    }
    // With a subtitle, the title is limited to two lines and the text view is shown. Without one,
    // the title may use three lines and the text view is removed from the layout with GONE.
    String str = getSubtitle(paramInt);
    if (str != null)
    {
      localTitleView.setMaxLines(2);
      localTextView.setVisibility(View.VISIBLE);
      localTextView.setText(str);
    }
    else
    {
      localTitleView.setMaxLines(3);
      localTextView.setVisibility(View.GONE);
    }
    localTitleView.setText(getTitle(paramInt));
    return localView;
  }
  
  private String getSubtitle(int paramInt)
  {
    if (isSearchItem(paramInt)) {
      return null;
    }
    return DestinationFormatter.formatSubtitle(getContext(), (Waypoint)getItem(paramInt));
  }
}
