/*
 * Checks LongPressTracker against a View whose long-click listener counts its calls. A press held
 * past the platform long-press timeout should fire the listener once, and its release should be
 * consumed. A quick release, or a press that moves far away, should fire nothing. Each test feeds
 * synthetic MotionEvents and advances the paused main looper by hand so that any delayed check the
 * tracker posted gets to run.
 */
package com.google.googlenav.android.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LongPressTrackerTest {
  /**
   * Obtained through getInstance; setUp attaches it to a new view before every test, so the
   * counted listener belongs to the current test.
   */
  private final LongPressTracker tracker = LongPressTracker.getInstance();
  private int longClicks;

  @Before
  public void setUp() {
    Context context = RuntimeEnvironment.getApplication();
    View view = new View(context);
    view.setOnLongClickListener(v -> { longClicks++; return true; });
    tracker.attach(context, view);
  }

  private static MotionEvent event(int action, float x) {
    return MotionEvent.obtain(0, 0, action, x, 10, 0);
  }

  /**
   * Moves the main looper's clock 50 ms past the long-press timeout, so a callback posted with
   * exactly that delay runs before the assertions.
   */
  private static void waitPastTimeout() {
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(
        Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
  }

  @Test
  public void heldPressIsReportedAndItsReleaseSwallowed() {
    assertTrue(tracker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10)));
    waitPastTimeout();
    assertEquals(1, longClicks);
    assertTrue(tracker.onTouchEvent(event(MotionEvent.ACTION_UP, 10)));
  }

  @Test
  public void quickReleaseOrMoveIsNoLongPress() {
    tracker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
    assertFalse(tracker.onTouchEvent(event(MotionEvent.ACTION_UP, 10)));
    tracker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10));
    // The finger slides 290 px from the press point; the test expects no long click after the
    // timeout and an unconsumed release.
    tracker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 300));
    waitPastTimeout();
    assertEquals(0, longClicks);
    assertFalse(tracker.onTouchEvent(event(MotionEvent.ACTION_UP, 300)));
  }
}
