package com.google.googlenav.android.appwidget.friends;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Receives update requests for the friend location widget and forwards
 * them to the main update service.
 */
public class FriendsAppWidgetProvider extends AppWidgetProvider {

  @Override
  public void onReceive(Context context, Intent intent) {
    // onReceive is overridden without calling super, so the per-action callbacks never run. The
    // service branches on the action instead.
    intent.setClass(context, FriendsAppWidgetUpdateService.class);
    context.startService(intent);
  }
}
