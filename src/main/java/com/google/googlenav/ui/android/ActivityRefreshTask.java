/*
 * Calls FeatureFlags.update, then looks up the maps activity through the view's mapApp and calls
 * its i and f methods in that order. When there is no activity, it logs an error instead.
 */
package com.google.googlenav.ui.android;

import com.google.android.maps.MapsActivity;

import startup.FeatureFlags;

import R.Log2;

/**
 * A task that refreshes the maps activity of an AndroidView
 */
class ActivityRefreshTask implements Runnable {

  final AndroidView view;

  ActivityRefreshTask(AndroidView view) {
    this.view = view;
  }

  @Override
  public void run() {
    FeatureFlags.update();
    MapsActivity mapsAct = view.mapApp.getMapsActivity();
    if (mapsAct != null) {
      mapsAct.i();
      mapsAct.f();
    } else {
      // The exception is only logged under the AndroidView tag and never thrown, so run always
      // returns normally.
      Log2.logError("AndroidView",
          new IllegalStateException("View Activity should be the "
            + "MapsActivity, but was null"));
    }
  }
}
