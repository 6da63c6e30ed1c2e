/*
 * Passes debug messages to Log2 under the fixed value 69, but only while a static switch is on;
 * each log overload turns its value into a string and ends in the two-string form.
 */
package com.google.android.maps.driveabout.app;

import R.Log2;

public class DebugLog {
  /**
   * Starts off, so nothing is logged until setEnabled(true) is called.
   */
  private static boolean enabled = false;

  private DebugLog() {
  }

  public static void log(String str) {
    log(str, "");
  }

  public static void log(String str, int v) {
    log(str, Integer.toString(v));
  }

  public static void log(String str, String v) {
    if (enabled) {
      Log2.logEvent((short) 69, str, v);
    }
  }

  public static void log(String str, boolean v) {
    // Booleans are logged as "t" or "f".
    log(str, v ? "t" : "f");
  }

  public static void setEnabled(boolean b) {
    enabled = b;
  }

  public static void logFlag(boolean flag) {
    if (enabled) {
      Log2.logFlag(flag, null);
    }
  }
}
