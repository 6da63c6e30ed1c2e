package app.navstate;

import android.os.Handler;
import android.os.Looper;

/**
 * The state of driving along the route with the map following the car: the state the others
 * return to when they are cleaned up, backed out of or asked to go back to the location.
 */
public class DrivingState extends NavigationState {
  /** The single instance of DrivingState. */
  public static final DrivingState INSTANCE = new DrivingState();

  /** Set once the startup latency has been reported. */
  private boolean latencyReported;

  /**
   * Disallow external initialization of {@link DrivingState}.
   */
  private DrivingState() {
    // Do nothing.
  }

  /**
   * The first time the driving view shows, the time since the activity started is reported, once
   * the views have been laid out.
   */
  @Override
  public void onShow() {
    if (!latencyReported) {
      latencyReported = true;
      new Handler(Looper.getMainLooper()).post(new StartupLatencyReporter(this));
    }
  }

  @Override
  public String getName() {
    return "DRIVE";
  }
}
