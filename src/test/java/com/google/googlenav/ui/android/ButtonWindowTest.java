/*
 * Drives a ButtonWindow on a real activity's view: afterDraw only queues a show on the main
 * looper, and the show takes effect only while the window is started, attached and its owner has a
 * window. Configuration broadcasts must remeasure only a shown window, and several queued ones
 * collapse into a single update.
 */
package com.google.googlenav.ui.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ButtonWindowTest {

  @Test
  public void showsAfterDrawWhileStartedAndHidesOnStopOrDetach() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View owner = new View(activity);
    activity.setContentView(owner);
    ButtonWindow window = new ButtonWindow(owner);

    // Idling runs the show queued by afterDraw; asserting before the idle would not see it either
    // way.
    window.afterDraw();
    ShadowLooper.idleMainLooper();
    assertFalse("not started: no show", window.shown);

    window.start();
    window.afterDraw();
    ShadowLooper.idleMainLooper();
    assertTrue(window.shown);

    // stop hides the window at once, with no looper turn.
    window.stop();
    assertFalse(window.shown);

    window.start();
    window.setAttached(false);
    window.afterDraw();
    ShadowLooper.idleMainLooper();
    assertFalse("detached: no show", window.shown);
  }

  @Test
  public void showRequestIsDroppedWhenOwnerHasNoWindow() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The owner view is never set as content, so it has no window and the queued show is dropped.
    ButtonWindow window = new ButtonWindow(new View(activity));
    window.start();
    window.afterDraw();
    ShadowLooper.idleMainLooper();
    assertFalse(window.shown);
  }

  @Test
  public void configurationBroadcastsRemeasureTheShownWindowOnce() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    View owner = new View(activity);
    activity.setContentView(owner);
    final int[] updates = new int[1];
    // Counts each update call and then runs the real one, so remeasuring still happens.
    ButtonWindow window = new ButtonWindow(owner) {
      @Override
      void update() {
        updates[0]++;
        super.update();
      }
    };
    window.start();
    activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
    ShadowLooper.idleMainLooper();
    assertEquals("hidden: ignored", 0, updates[0]);

    window.afterDraw();
    ShadowLooper.idleMainLooper();
    // Three broadcasts are sent before a single idle; the test expects them to cause one update in
    // total, not three.
    for (int i = 0; i < 3; i++) {
      activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
    }
    ShadowLooper.idleMainLooper();
    assertEquals(1, updates[0]);
  }
}
