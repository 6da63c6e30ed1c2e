/*
 * Drives a MapsActivity's main view with synthetic touch and key events and checks the MapView's
 * centre and zoom level afterwards. Before each test, startTheMap builds the activity, keeps the
 * main view for dispatching and the MapView for reading, and draws frames so the view is settled.
 * The drag and pinch helpers build whole gestures with timestamps counted from a given uptime.
 * drawFrames must run between a pinch and a later drag so the zoom has ended first.
 */
package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import geo.E6Point;
import map.MapView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Pan and zoom by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityGesturesTest extends MapScreenTest {
  /**
   * Set anew before each test: map receives the events, and view is read for centre and zoom.
   */
  private MapsActivity activity;
  private View map;
  private MapView view;

  @Before
  public void startTheMap() throws Exception {
    activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    map = activity.getMainView();
    view = activity.getAndroidState().getMapView();
    // A zoom of an earlier test ends on the frames drawn after it.
    drawFrames();
  }

  @Test
  public void dragPansAndTwoFingerTapZoomsOut() {
    E6Point before = view.getCenter();
    drag(SystemClock.uptimeMillis());
    // Dragged up and left by 100 pixels: the map's centre moved down and right by as much.
    assertEquals(view.getCenter(), before.offset(100, 100, view.getZoom()));

    int zoom = view.getZoom().getLevel();
    // A two-finger tap: the fingers go down and up without spreading.
    pinch(SystemClock.uptimeMillis(), 60, 60);
    assertEquals(zoom - 1, view.getZoom().getLevel());
    assertNotEquals(zoom, view.getZoom().getLevel());
  }

  @Test
  public void dragAfterAPinchStillPans() throws Exception {
    int zoom = view.getZoom().getLevel();
    // The fingers start at x 100 and 220 (span 120); step i widens each side by 80 * i / 8 = 10 *
    // i, ending at 20 and 300 (span 280).
    pinch(SystemClock.uptimeMillis(), 60, 140);
    assertEquals(zoom + 1, view.getZoom().getLevel());
    // Lets the pinch's zoom end before the centre is read.
    drawFrames();
    E6Point before = view.getCenter();
    drag(SystemClock.uptimeMillis());
    assertEquals(before.offset(100, 100, view.getZoom()), view.getCenter());
  }

  @Test
  public void aPinchToTwiceTheSpanZoomsInOneLevel() {
    int zoom = view.getZoom().getLevel();
    // The scale is measured from the first step's span (318), so the pinch ends at 2.1 times it.
    pinch(SystemClock.uptimeMillis(), 134, 334);
    assertEquals(zoom + 1, view.getZoom().getLevel());
  }

  @Test
  public void doubleTapZoomsIn() {
    int zoom = view.getZoom().getLevel();
    long t = SystemClock.uptimeMillis();
    // Two taps at (100, 150), each held 50 ms, the second going down 150 ms after the first, all
    // sharing downTime t.
    for (int i = 0; i < 2; i++) {
      map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 * i, MotionEvent.ACTION_DOWN, 100, 150,
          0));
      map.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 * i + 50, MotionEvent.ACTION_UP, 100,
          150, 0));
    }
    assertEquals(zoom + 1, view.getZoom().getLevel());
  }

  @Test
  public void zoomKeyZoomsInOnce() {
    int zoom = view.getZoom().getLevel();
    map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
    map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3));
    // Runs the work the key posted before the level is read.
    ShadowLooper.idleMainLooper();
    assertEquals(zoom + 1, view.getZoom().getLevel());
  }

  /** The map's frames for a second: a zoom's animation ends on them. */
  private void drawFrames() throws InterruptedException {
    Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
    // One bitmap the view's size is reused, and the sleep lets real time pass between frames.
    for (int i = 0; i < 10; i++) {
      map.draw(new Canvas(bitmap));
      Thread.sleep(100);
    }
  }

  /** Dragged up and left by 100 pixels. */
  private void drag(long t) {
    // Down at (160, 200), then moves to (120, 160) and (60, 100), and up there: a net move of -100
    // on both axes.
    map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 160, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 60, 100, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 60, 100, 0));
  }

  /** Two fingers on the line y 200 spread from {@code from} to {@code to} pixels off x 160. */
  private void pinch(long t, int from, int to) {
    MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(),
        new MotionEvent.PointerProperties()};
    // The second pointer's id is set to 1 so the two pointers have distinct ids.
    props[1].id = 1;
    MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(),
        new MotionEvent.PointerCoords()};
    coords[0].x = 160 - from;
    coords[1].x = 160 + from;
    coords[0].y = coords[1].y = 200;
    // A pointer count of 1 makes this DOWN carry only the first finger, coords[0], at x 160 -
    // from.
    map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords,
        0, 0, 1, 1, 0, 0, 0, 0));
    // Pointer index 1 shifted into the action marks the second finger as the one going down; from
    // here the events carry both.
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0,
        0));
    for (int i = 1; i <= 8; i++) {
      // Step i moves each finger (to - from) * i / 8 outward, truncated, so at i = 8 they sit at
      // 160 - to and 160 + to.
      coords[0].x = 160 - from - (to - from) * i / 8;
      coords[1].x = 160 + from + (to - from) * i / 8;
      map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2,
          props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
    // The second finger lifts first at its final spread, then the first finger's UP with a count
    // of 1 ends the gesture.
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_POINTER_UP
        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0,
        0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 1, props, coords,
        0, 0, 1, 1, 0, 0, 0, 0));
  }
}
