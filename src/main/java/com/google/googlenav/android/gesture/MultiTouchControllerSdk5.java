package com.google.googlenav.android.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.directions.ModeValue;
import app.directions.Predicate;

/**
 * Two-finger pinches read from the pointers of the raw touch events (multi-touch events came with
 * SDK 5), for a surface that is not a view, such as a live wallpaper. A pinch is reported to the
 * listener once, when its second finger lifts, as a {@link ModeValue} of mode 2 (the end of a pinch,
 * as {@link ScaleGestureTracker} reports it) whose offset is the whole pinch's factor: the final
 * distance between the two fingers over the first. Fingers that moved apart or together by less than
 * the touch slop did not pinch, and nothing is reported.
 */
public class MultiTouchControllerSdk5 {
  private Predicate listener;
  private int touchSlop;
  /** Distance between the first two fingers when the second went down; 0 when no pinch is under way. */
  private float startSpan;
  private float lastSpan;
  private float lastFocusX;
  private float lastFocusY;

  /**
   * Makes {@code listener} the one pinches are reported to; an earlier one is let go.
   */
  public void attach(Context context, Predicate listener) {
    this.listener = listener;
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.startSpan = 0;
  }

  /**
   * @return true if the event belongs to a pinch
   */
  public boolean onTouch(MotionEvent event) {
    if (listener == null) {
      return false;
    }
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        startSpan = 0;
        return false;
      case MotionEvent.ACTION_POINTER_DOWN:
        if (startSpan == 0 && event.getPointerCount() == 2) {
          startSpan = span(event);
          track(event);
          return true;
        }
        return startSpan != 0;
      case MotionEvent.ACTION_MOVE:
        if (startSpan != 0 && event.getPointerCount() >= 2) {
          track(event);
        }
        return startSpan != 0;
      case MotionEvent.ACTION_POINTER_UP:
        if (startSpan != 0) {
          track(event);
          float start = startSpan;
          startSpan = 0;
          if (start > 0 && Math.abs(lastSpan - start) > touchSlop) {
            listener.test(
                new ScaleGestureTracker.ScaleEvent(2, lastFocusX, lastFocusY, lastSpan / start));
          }
          return true;
        }
        return false;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        boolean taken = startSpan != 0;
        startSpan = 0;
        return taken;
      default:
        return startSpan != 0;
    }
  }

  /** Keeps the span and focus of the first two fingers. */
  private void track(MotionEvent event) {
    lastSpan = span(event);
    lastFocusX = (event.getX(0) + event.getX(1)) / 2;
    lastFocusY = (event.getY(0) + event.getY(1)) / 2;
  }

  private static float span(MotionEvent event) {
    float dx = event.getX(1) - event.getX(0);
    float dy = event.getY(1) - event.getY(0);
    return (float) Math.sqrt(dx * dx + dy * dy);
  }
}
