/*
 * Handles taps on a destination list whose entries are NavAction objects, and forwards each tap to
 * the owning DestinationActivity according to the action's type code.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;
import android.widget.AdapterView;

class DestinationItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DestinationActivity activity;
  
  DestinationItemClickListener(DestinationActivity paramDestinationActivity)
  {
    this.activity = paramDestinationActivity;
  }
  
  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    NavAction localNavAction = (NavAction)paramAdapterView.getItemAtPosition(paramInt);
    if (localNavAction != null)
    {
      // Type 3 navigates to the action's step, with a map state derived from the same action. Type
      // 2 passes its first element to handleAction. A null item or any other type does nothing.
      if (localNavAction.getType() == 3)
      {
        this.activity.navigateTo(localNavAction.getStep(), DestinationActivity.mapState(localNavAction));
        return;
      }
      if (localNavAction.getType() == 2) {
        this.activity.handleAction(localNavAction.getFirst());
      }
    }
  }
}
