/*
 * Measures the render rate in windows of more than 1.5 seconds. Every frame is counted, and when a
 * window closes the rate is posted to the activity's zoomLabel with one decimal place through
 * SetDecimalText; counting then restarts.
 */
package com.google.android.maps.driveabout.app;

import android.os.SystemClock;

import com.google.android.maps.driveabout.vector.Renderable;

class FrameRateCounter extends Renderable {
  final MapActivity activity;
  private long lastFrameTime;
  private int frameCount;

  FrameRateCounter(MapActivity mapActivity) {
    this.activity = mapActivity;
  }

  @Override
  protected boolean onFrame() {
    long now = SystemClock.uptimeMillis();
    int elapsed = (int)(now - lastFrameTime);
    // The very first frame only opens a window, since there is no earlier time to measure from.
    if (lastFrameTime == 0L || elapsed > 1500) {
      if (lastFrameTime != 0L) {
        // This gives the rate in tenths of a frame per second. 90 frames over 1600 ms give 900000
        // / 1600 = 562, shown as 56 and 2.
        int fps10 = frameCount * 10000 / elapsed;
        int integer = fps10 / 10;
        int fraction = fps10 % 10;
        // View.post runs the label update on the UI thread.
        activity.zoomLabel.post(new SetDecimalText(this, integer, fraction));
      }
      frameCount = 0;
      lastFrameTime = now;
    }
    frameCount++;
    // Asking for another frame keeps onFrame being called, so measuring continues.
    requestRedraw();
    return false;
  }
}
