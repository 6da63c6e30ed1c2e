/*
 * Checks how ScaleGestureTracker reports two-finger gestures to its listener. A spreading pinch
 * should become a begin report, step reports and an end report, with every event consumed up to
 * the last finger's release. A quick two-finger tap should become one tap report at the fingers'
 * midpoint, and a slow one none. The static event and second helpers build multi-pointer
 * MotionEvents with explicit event times and are reused by MultiTouchControllerSdk5Test.
 */
package com.google.googlenav.android.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import app.directions.ModeValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaleGestureTrackerTest {
  private final ScaleGestureTracker tracker = ScaleGestureTracker.getInstance();
  private final List<ModeValue> reports = new ArrayList<>();

  @Before
  public void setUp() {
    Context context = RuntimeEnvironment.getApplication();
    tracker.attach(context, new View(context), v -> { reports.add(v); return true; });
  }

  /** One or two fingers at (x1, 100) and (x2, 100). */
  static MotionEvent event(long time, int action, float x1, float x2, int pointers) {
    // Pointer i gets id i and the finger tool type. Pointer 0 sits at x1 and any other at x2, all
    // at y 100, so one-pointer events ignore x2.
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
    for (int i = 0; i < pointers; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      coords[i].x = i == 0 ? x1 : x2;
      coords[i].y = 100;
    }
    // Down time is fixed at 0 and the event time is the caller's, so any duration the tracker
    // measures comes from the times passed here. Meta state, buttons, edge flags, source and flags
    // are 0, and precision is 1.
    return MotionEvent.obtain(0, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  static int second(int action) {
    // Puts pointer index 1 into the action's index bits, so a POINTER_DOWN or POINTER_UP names the
    // second finger; for example, ACTION_POINTER_DOWN 5 with shift 8 gives 5 | 256 = 261.
    return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
  }

  @Test
  public void pinchIsReportedAsBeginStepsEndAndSwallowedToTheLastRelease() {
    // A lone first finger is not consumed; the gesture starts with the second finger.
    assertFalse(tracker.onTouchEvent(event(0, MotionEvent.ACTION_DOWN, 100, 0, 1)));
    assertTrue(tracker.onTouchEvent(event(10, second(MotionEvent.ACTION_POINTER_DOWN), 100, 200, 2)));
    // Each move pushes both fingers 40 px further apart. At i = 5 they are at -100 and 400, a span
    // of 500 against the starting 100, and the midpoint stays at 150.
    for (int i = 1; i <= 5; i++) {
      assertTrue(tracker.onTouchEvent(event(10 + 20 * i, MotionEvent.ACTION_MOVE, 100 - 40 * i,
          200 + 40 * i, 2)));
    }
    assertTrue(tracker.onTouchEvent(event(200, second(MotionEvent.ACTION_POINTER_UP), -100, 400, 2)));
    assertTrue(tracker.onTouchEvent(event(210, MotionEvent.ACTION_UP, -100, 0, 1)));

    assertTrue(reports.get(0).isScaleBegin());
    assertTrue(reports.get(reports.size() - 1).isScaleEnd());
    // The begin report's factor seeds the product and each step multiplies into it; the end report
    // is left out of the loop.
    float total = reports.get(0).getScaleFactor();
    for (int i = 1; i < reports.size() - 1; i++) {
      assertTrue(reports.get(i).isScaleStep());
      assertEquals(150, reports.get(i).getFocusX(), 0.01);
      total *= reports.get(i).getScaleFactor();
    }
    // The fingers spread: the steps' factors grow the span.
    assertTrue(total > 1.5f);
    assertTrue(reports.stream().noneMatch(ModeValue::isTwoFingerTap));
  }

  @Test
  public void quickTwoFingerTapZoomsOutButSlowOneDoesNot() {
    tracker.onTouchEvent(event(0, MotionEvent.ACTION_DOWN, 100, 0, 1));
    tracker.onTouchEvent(event(10, second(MotionEvent.ACTION_POINTER_DOWN), 100, 200, 2));
    // The second finger lifts 50 ms after landing, without moving, which the test treats as a
    // quick tap.
    tracker.onTouchEvent(event(60, second(MotionEvent.ACTION_POINTER_UP), 100, 200, 2));
    assertTrue(tracker.onTouchEvent(event(70, MotionEvent.ACTION_UP, 100, 0, 1)));
    assertEquals(1, reports.size());
    assertTrue(reports.get(0).isTwoFingerTap());
    assertEquals(150, reports.get(0).getFocusX(), 0.01);

    tracker.onTouchEvent(event(1000, MotionEvent.ACTION_DOWN, 100, 0, 1));
    tracker.onTouchEvent(event(1010, second(MotionEvent.ACTION_POINTER_DOWN), 100, 200, 2));
    // Here the fingers stay down about 2 s, so the report count must stay at the single tap from
    // before.
    tracker.onTouchEvent(event(3000, second(MotionEvent.ACTION_POINTER_UP), 100, 200, 2));
    tracker.onTouchEvent(event(3010, MotionEvent.ACTION_UP, 100, 0, 1));
    assertEquals(1, reports.size());
  }
}
