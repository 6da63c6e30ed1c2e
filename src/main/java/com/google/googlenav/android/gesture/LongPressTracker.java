package com.google.googlenav.android.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.googlenav.android.TouchModeSupport;

/**
 * Watches the touches of one view for a finger held still for the long press timeout, and then
 * reports a long press to the view. The release that ends a reported long press is swallowed, so
 * it is not taken for a tap as well.
 */
public class LongPressTracker {
  private static final LongPressTracker instance = new LongPressTracker();

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable firer = new Runnable() {
    public void run() {
      fire();
    }
  };
  private View view;
  private int touchSlop;
  private MotionEvent down;
  private boolean fired;

  public static LongPressTracker getInstance() {
    return instance;
  }

  /**
   * Makes {@code view} the one long presses are reported to; an earlier view is let go.
   */
  public void attach(Context context, View view) {
    cancel();
    this.view = view;
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * Long presses need a touch screen.
   */
  public boolean isEnabled() {
    return TouchModeSupport.isEnabled();
  }

  /**
   * Forgets the press under way, if any, so no long press is reported for it.
   */
  public void cancel() {
    handler.removeCallbacks(firer);
    if (down != null) {
      down.recycle();
      down = null;
    }
  }

  /**
   * @return true if the event belongs to a press this tracker handles: the press itself, moves
   *     within it, and the release after a long press. A release before the timeout returns false.
   */
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        cancel();
        fired = false;
        down = MotionEvent.obtain(event);
        handler.postDelayed(firer, ViewConfiguration.getLongPressTimeout());
        return true;
      case MotionEvent.ACTION_MOVE:
        if (down != null && (Math.abs(event.getX() - down.getX()) > touchSlop
            || Math.abs(event.getY() - down.getY()) > touchSlop)) {
          cancel();
        }
        return down != null || fired;
      case MotionEvent.ACTION_UP:
        cancel();
        return fired;
      default:
        cancel();
        return false;
    }
  }

  private void fire() {
    if (down == null || view == null) {
      return;
    }
    fired = true;
    MotionEvent event = down;
    down = null;
    if (view instanceof GestureDetector.OnGestureListener) {
      ((GestureDetector.OnGestureListener) view).onLongPress(event);
    } else {
      view.performLongClick();
    }
    event.recycle();
  }
}
