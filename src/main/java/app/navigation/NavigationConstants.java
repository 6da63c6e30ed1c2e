package app.navigation;

import app.diagnostics.MapsLog;

/**
 * Fixed names the navigation code shares.
 */
public final class NavigationConstants {
  /** Where a traced location update writes its method trace. */
  public static final String TRACE_FILE = MapsLog.debugDir + "/navigation.trace";

  private NavigationConstants() {
  }
}
