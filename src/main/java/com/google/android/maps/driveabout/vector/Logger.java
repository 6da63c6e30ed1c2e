package com.google.android.maps.driveabout.vector;

import R.Log2;

/**
 * The renderer's log: notes go to Log2's verbose log under "DA", errors to Log2's error report.
 */
public final class Logger {

  private Logger() {
  }

  public static void logInfo(String message) {
    Log2.logVerbose("DA", message);
  }

  public static void logException(String message, Throwable error) {
    Log2.logException(message, error);
  }

  public static void error(String message, Throwable error) {
    Log2.error(message, error);
  }
}
