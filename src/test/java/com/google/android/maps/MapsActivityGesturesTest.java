package com.google.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import geo.E6Point;
import map.MapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Pan and zoom by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityGesturesTest extends MapScreenTest {
  @Test
  public void dragPansAndTwoFingerTapZoomsOut() {
    MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
    View map = activity.getMainView();
    MapView view = activity.getAndroidState().getTileCache();
    E6Point before = view.getCenter();
    long t = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 160, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 60, 100, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 60, 100, 0));
    // Dragged up and left by 100 pixels: the map's centre moved down and right by as much.
    assertEquals(view.getCenter(), before.offset(100, 100, view.getZoom()));

    int zoom = view.getZoom().getLevel();
    twoFingerTap(map, SystemClock.uptimeMillis());
    assertEquals(zoom - 1, view.getZoom().getLevel());
    assertNotEquals(zoom, view.getZoom().getLevel());
  }
  private static void twoFingerTap(View map, long t) {
    MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(),
        new MotionEvent.PointerProperties()};
    props[1].id = 1;
    MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(),
        new MotionEvent.PointerCoords()};
    coords[0].x = 100;
    coords[0].y = 200;
    coords[1].x = 220;
    coords[1].y = 200;
    map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords,
        0, 0, 1, 1, 0, 0, 0, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN
        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0,
        0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_POINTER_UP
        | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0,
        0));
    map.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 1, props, coords,
        0, 0, 1, 1, 0, 0, 0, 0));
  }
}
