package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.google.android.maps.driveabout.vector.Camera;
import com.google.android.maps.driveabout.vector.ViewState;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The vector map screen, started by its class as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

  @Test
  public void showsTheVectorMapAndItsKeysTurnAndTiltTheCamera() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
    assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
    MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    ViewGroup content = activity.findViewById(android.R.id.content);
    ViewGroup layout = (ViewGroup) content.getChildAt(0);
    assertTrue(layout.getChildAt(0) instanceof AppMapView);

    ViewState before = settle(activity);
    press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
    ViewState turned = settle(activity);
    assertEquals(before.getHeading() + 10, turned.getHeading(), 0.01f);
    // Down tilts by 5; up tilts back (the camera starts flat, and no tilt goes below 0).
    press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
    assertEquals(turned.getTilt() + 5, settle(activity).getTilt(), 0.01f);
    press(activity, KeyEvent.KEYCODE_DPAD_UP);
    assertEquals(turned.getTilt(), settle(activity).getTilt(), 0.01f);
  }

  private static void press(MapActivity activity, int key) {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
  }

  /**
   * Draws one frame as the render thread does once it has a surface (the EGL stand-in gives none),
   * after the keys' 250 ms animations have run.
   */
  private static ViewState settle(MapActivity activity) {
    ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    activity.mapController.update(new Camera(Camera.NONE, 256, 256, 1));
    return activity.mapController.getState();
  }
}
