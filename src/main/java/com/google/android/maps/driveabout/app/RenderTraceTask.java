package com.google.android.maps.driveabout.app;

import android.os.Debug;

import com.google.android.maps.driveabout.vector.Renderable;

/**
 * Traces methods between onStart and onStop, then notifies the activity.
 */
class RenderTraceTask extends Renderable {

  final MapActivity activity;

  RenderTraceTask(MapActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onStart() {
    // Always writes to the same fixed path.
    Debug.startMethodTracing("/sdcard/render.trace");
  }

  @Override
  protected boolean onStop() {
    Debug.stopMethodTracing();

    // The trace replaced the frame counter as the render listener; it goes back now.
    activity.installFrameCounter();

    return true;
  }

}
