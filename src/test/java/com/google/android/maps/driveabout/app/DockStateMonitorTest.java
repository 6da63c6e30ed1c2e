/*
 * Checks the dock-state receiver that DockStateMonitor registers. An ordered car-mode broadcast
 * ends with result 0 while the monitor is registered, and keeps its starting result once the
 * monitor is unregistered.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** DockStateReceiver as DockStateMonitor registers it: car mode clears the ordered result. */
@RunWith(RobolectricTestRunner.class)
public class DockStateMonitorTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Sends the action as an ordered broadcast that starts with RESULT_OK. The final receiver runs
   * after every registered receiver, so it sees the code they left.
   */
  private int resultOf(String action) {
    final int[] result = new int[1];
    app.sendOrderedBroadcast(new Intent(action), null, new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        result[0] = getResultCode();
      }
    }, null, Activity.RESULT_OK, null, null);
    // Delivers the broadcast on the main looper before the result is read.
    ShadowLooper.idleMainLooper();
    return result[0];
  }

  @Test
  public void enteringCarModeSetsResultZeroWhileRegistered() {
    DockStateMonitor monitor = new DockStateMonitor(app);
    // Registers and unregisters twice each, so the test also covers repeated calls.
    monitor.register();
    monitor.register();
    assertEquals(0, resultOf("android.app.action.ENTER_CAR_MODE"));
    monitor.unregister();
    monitor.unregister();
    assertEquals(Activity.RESULT_OK, resultOf("android.app.action.ENTER_CAR_MODE"));
  }
}
