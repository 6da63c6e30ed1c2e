/*
 * Runnable that measures the milliseconds between the navigation activity's recorded start time
 * and the moment it runs. It writes that value to the debug log and to the verbose maps log.
 */
package app.navstate;

import android.os.SystemClock;

import app.diagnostics.MapsLog;
import com.google.android.maps.driveabout.app.NavigationActivity;
import com.google.android.maps.driveabout.app.DebugLog;

/**
 * Reports the time elapsed since the navigation activity was started.
 */
class StartupLatencyReporter implements Runnable {
  final DrivingState owner;

  StartupLatencyReporter(DrivingState owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    int duration = (int) (SystemClock.elapsedRealtime() - 
        NavigationActivity.getStartTime());
    DebugLog.log("0", duration);
    MapsLog.logVerbose("Startup latency", duration + " ms");
  }
}
