package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Represents a countdown timer from some time in the past for a fixed duration,
 * as an icon that fills in a clockwise direction.
 *
 * The time to display is of the form <finish time - duration> to <finish time>. To control
 * the finish time of the work, call {@link #start(int, Finishable)}.
 */
public class CountDownView extends ImageView {

  /**
   * Empty until onSizeChanged runs, so a draw before layout fills nothing.
   */
  private RectF bounds = new RectF();
  private final Paint paint = new Paint();
  private long startTime;
  /**
   * Zero means no timer is running: onDraw draws no arc, and fires any remaining listener on the
   * next draw.
   */
  private int durationMillis = 0;
  private Finishable finishListener;

  public CountDownView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Alpha 0xAA makes the fill translucent white over the image.
    paint.setColor(0xAAFFFFFF);
    paint.setAntiAlias(true);
  }

  /**
   * Clears the running timer.
   */
  public void reset() {
    // Clearing the listener as well keeps a later draw from calling finish.
    durationMillis = 0;
    finishListener = null;
  }

  /**
   * Starts the timer running.  The {@code durationMillis} indicates how many
   * milliseconds this timer should run for.  When the timer finishes, the given {@code callback}
   * is called.
   */
  public void start(int durationMillis, Finishable callback) {
    // elapsedRealtime keeps counting when the wall clock is changed.
    startTime = SystemClock.elapsedRealtime();
    this.durationMillis = durationMillis;
    this.finishListener = callback;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Determine if we've passed the finish time.
    int remainingSeconds = -1;
    if (durationMillis > 0) {
      // The int cast limits a single timer to about 24 days.
      int elapsedTime = (int) (SystemClock.elapsedRealtime() - startTime);
      // Division truncates toward zero, so with 5000 ms, 5999 ms elapsed gives 0 and keeps
      // animating; 6000 ms gives -1 and finishes.
      remainingSeconds = (durationMillis - elapsedTime) / 1000;

      // The amount to fill the shape.
      int sweepAngle = elapsedTime * 360 / durationMillis;

      // Sweep is elapsed over duration of a full turn: 2500 of 5000 ms gives 180 degrees.
      canvas.drawArc(
          bounds, -90 /* start at the top */, sweepAngle /* draw clockwise */, true, paint);
    }

    // The image is drawn after the arc, so it sits on top.
    super.onDraw(canvas);

    // Continue animating if we have a time left, else finish the work.
    if (remainingSeconds >= 0) {
      // Only the arc's square is redrawn, about every 30 ms.
      postInvalidateDelayed(
          30 /* milliseconds */, (int) bounds.left, (int) bounds.top,
          (int) bounds.right, (int) bounds.bottom);
    } else if (finishListener != null) {
      finishListener.finish();
      // Cleared after the call so the listener fires once per start.
      finishListener = null;
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    bounds = new RectF();

    // Make it a square, the smaller side is retained.
    int smallSide = Math.min(w, h);

    // Keep the square centered within the given rectangle.
    if (w > h) {
      // horizontally centered
      bounds.left = (w - smallSide) / 2;
      // For 200x100 the square is 50..150 by 0..100, and 51..149 by 1..99 after the inset.
      bounds.right = bounds.left + smallSide;
      bounds.top = 0;
      bounds.bottom = h;
    } else {
      // vertically centered
      bounds.left = 0;
      bounds.right = w;
      bounds.top = (h - smallSide) / 2;
      // For 100x200 the square is 0..100 by 50..150 before the inset.
      bounds.bottom = bounds.top + smallSide;
    }

    // Inset by one unit on every side.
    bounds.inset(1,1);
  }
}
