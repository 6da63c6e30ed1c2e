package com.google.googlenav.android.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import app.directions.ModeValue;
import app.directions.Predicate;

/**
 * Watches the touches of one view for two-finger gestures and reports them to a listener as
 * {@link ModeValue}s: mode 1 when a pinch begins, mode 0 for each step of it (focus x as level,
 * focus y as scale, the step's factor as offset), mode 2 when it ends, and mode 3 for a quick tap
 * with two fingers that did not pinch. Every event of a gesture that had a second finger down is
 * taken by this tracker, up to the last release, so none of it is read as a drag or a tap.
 */
public class ScaleGestureTracker implements ScaleGestureDetector.OnScaleGestureListener {
  private static final ScaleGestureTracker instance = new ScaleGestureTracker();

  private ScaleGestureDetector detector;
  private View view;
  private Predicate listener;
  /** A second finger went down since the first one did. */
  private boolean multiTouch;
  /** Still a candidate for a two-finger tap: no pinch happened since the second finger went down. */
  private boolean twoFingerTap;
  private long secondDownTime;

  public static ScaleGestureTracker getInstance() {
    return instance;
  }

  /**
   * Makes {@code view} the one whose touches are tracked, reporting to {@code listener}; an
   * earlier view is let go.
   */
  public void attach(Context context, View view, Predicate listener) {
    this.view = view;
    this.listener = listener;
    this.detector = new ScaleGestureDetector(context, this);
    // A double tap zooms in on the map; it must not start a one-finger scale as well.
    this.detector.setQuickScaleEnabled(false);
    this.multiTouch = false;
    this.twoFingerTap = false;
  }

  /**
   * @return true if the event belongs to a gesture with two or more fingers
   */
  public boolean onTouchEvent(MotionEvent event) {
    if (view == null) {
      return false;
    }
    detector.onTouchEvent(event);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        multiTouch = false;
        twoFingerTap = false;
        return false;
      case MotionEvent.ACTION_POINTER_DOWN:
        if (!multiTouch) {
          // A pinch is not a long press: the press under way is forgotten.
          LongPressTracker.getInstance().cancel();
          multiTouch = true;
          twoFingerTap = event.getPointerCount() == 2;
          secondDownTime = event.getEventTime();
        } else {
          twoFingerTap = false;
        }
        return true;
      case MotionEvent.ACTION_POINTER_UP:
        if (twoFingerTap
            && event.getEventTime() - secondDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
          listener.test(new ScaleEvent(3, focus(event, 0), focus(event, 1), 1f));
        }
        twoFingerTap = false;
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        boolean taken = multiTouch;
        multiTouch = false;
        twoFingerTap = false;
        return taken;
      default:
        return multiTouch;
    }
  }

  /** The mean of all pointers' x (axis 0) or y (axis 1). */
  private static float focus(MotionEvent event, int axis) {
    float sum = 0;
    int count = event.getPointerCount();
    for (int i = 0; i < count; i++) {
      sum += axis == 0 ? event.getX(i) : event.getY(i);
    }
    return sum / count;
  }

  public boolean onScaleBegin(ScaleGestureDetector d) {
    twoFingerTap = false;
    listener.test(new ScaleEvent(1, d.getFocusX(), d.getFocusY(), d.getScaleFactor()));
    return true;
  }

  /**
   * A step the listener does not take is not consumed, so the next step's factor includes it.
   */
  public boolean onScale(ScaleGestureDetector d) {
    return listener.test(new ScaleEvent(0, d.getFocusX(), d.getFocusY(), d.getScaleFactor()));
  }

  public void onScaleEnd(ScaleGestureDetector d) {
    listener.test(new ScaleEvent(2, d.getFocusX(), d.getFocusY(), d.getScaleFactor()));
  }

  /**
   * One report of a two-finger gesture.
   */
  static final class ScaleEvent extends ModeValue {
    private final float focusX;
    private final float focusY;
    private final float factor;

    ScaleEvent(int mode, float focusX, float focusY, float factor) {
      super(mode);
      this.focusX = focusX;
      this.focusY = focusY;
      this.factor = factor;
    }

    public float getFocusX() {
      return focusX;
    }

    public float getFocusY() {
      return focusY;
    }

    public float getScaleFactor() {
      return factor;
    }
  }
}
