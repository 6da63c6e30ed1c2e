package com.google.googlenav.ui.android;

import app.directions.NavSettings;
import app.directions.RemoteStringsLoader;

import R.Log2;

/**
 * Loads remote strings and logs the outcome.
 */
public class ErrorReportingTask extends RemoteStringsLoader {

  /**
   * Creates a new task for the given key
   */
  public ErrorReportingTask(String key) {
    // The load path is the key with the settings' strings path appended.
    super(key, key + NavSettings.getInstance().getStringsPath());
  }

  /**
   * A loading failure occurred. Logs the failure code.
   *
   * @param code The failure code.
   * @see app.directions.RemoteStringsLoader#onFailure(int)
   */
  @Override
  protected void onFailure(int code) {
    Log2.log((short) 70, "e", String.valueOf(code));
    // Waiters are released on failure as well as on completion, so neither outcome leaves them
    // waiting.
    notifyWaiters();
  }

  /**
   * Logs completion and notifies waiters.
   */
  public void readCachedBlock() {
    Log2.log((short) 70, "c");
    notifyWaiters();
  }
}
