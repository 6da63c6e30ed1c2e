/*
 * Sends a click on the traffic configure screen's save button to the activity's saveWidget, which
 * stores the widget and closes the screen.
 */
package com.google.googlenav.android.appwidget.traffic;

import android.view.View;

class ConfigureClickListener implements View.OnClickListener {
  final TrafficAppWidgetConfigureActivity activity;

  ConfigureClickListener(TrafficAppWidgetConfigureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.saveWidget();
  }

}
