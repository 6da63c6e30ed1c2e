/*
 * Checks that MultiTouchControllerSdk5 turns a two-finger pinch into a single end report carrying
 * the ratio of the final to the initial finger span and the fingers' midpoint. Each pinch replays
 * first-finger down, second-finger down, one move and second-finger up, then the last finger up.
 * The three two-finger events must all be consumed. Events are built with the
 * ScaleGestureTrackerTest helpers, so both tests share one event layout.
 */
package com.google.googlenav.android.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import app.directions.ModeValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchControllerSdk5Test {
  private final MultiTouchControllerSdk5 controller = new MultiTouchControllerSdk5();
  private final List<ModeValue> reports = new ArrayList<>();

  @Before
  public void setUp() {
    controller.attach(RuntimeEnvironment.getApplication(), v -> { reports.add(v); return true; });
  }

  /** One or two fingers at (x1, 100) and (x2, 100), built as ScaleGestureTrackerTest builds them. */
  private static MotionEvent event(int action, float x1, float x2, int pointers) {
    return ScaleGestureTrackerTest.event(0, action, x1, x2, pointers);
  }

  private static int second(int action) {
    return ScaleGestureTrackerTest.second(action);
  }

  private void pinch(float fromLeft, float fromRight, float toLeft, float toRight) {
    controller.onTouch(event(MotionEvent.ACTION_DOWN, fromLeft, 0, 1));
    assertTrue(controller.onTouch(event(second(MotionEvent.ACTION_POINTER_DOWN), fromLeft, fromRight, 2)));
    assertTrue(controller.onTouch(event(MotionEvent.ACTION_MOVE, toLeft, toRight, 2)));
    assertTrue(controller.onTouch(event(second(MotionEvent.ACTION_POINTER_UP), toLeft, toRight, 2)));
    controller.onTouch(event(MotionEvent.ACTION_UP, toLeft, 0, 1));
  }

  @Test
  public void aPinchIsReportedOnceWithItsWholeFactor() {
    // Span 100 (100 to 200) becomes 200 (50 to 250), so the factor is 200 / 100 = 2; the midpoint
    // is 150 both before and after.
    pinch(100, 200, 50, 250);
    assertEquals(1, reports.size());
    assertTrue(reports.get(0).isScaleEnd());
    assertEquals(2f, reports.get(0).getScaleFactor(), 0.01);
    assertEquals(150f, reports.get(0).getFocusX(), 0.01);

    // Span 400 (0 to 400) becomes 200 (100 to 300): factor 200 / 400 = 0.5.
    pinch(0, 400, 100, 300);
    assertEquals(2, reports.size());
    assertEquals(0.5f, reports.get(1).getScaleFactor(), 0.01);
  }

  @Test
  public void fingersThatHardlyMoveDoNotPinch() {
    // Widening the span from 100 to 101 px is expected to give no report at all.
    pinch(100, 200, 100, 201);
    assertEquals(0, reports.size());
  }
}
