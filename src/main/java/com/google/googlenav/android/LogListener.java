package com.google.googlenav.android;

import android.util.Log;

import R.Log2;

/**
 * Writes the events and errors of {@link Log2} to the system log under the tag "Maps". GmmAppState
 * installs it as the only listener when the application state is created.
 */
class LogListener implements Log2.Listener {
  private static final String TAG = "Maps";

  /** The application state whose log this is. */
  private final GmmAppState appState;

  LogListener(GmmAppState appState) {
    this.appState = appState;
  }

  @Override
  public void onEvent(short code, String action, String data) {
    Log.d(TAG, code + Log2.SEPARATOR + action + (data == null ? "" : Log2.SEPARATOR + data));
  }

  @Override
  public void onError(String tag, Throwable error, boolean ignored) {
    // Errors the caller went on past are warnings; the others are errors.
    Log.println(ignored ? Log.WARN : Log.ERROR, TAG, tag + "\n" + Log.getStackTraceString(error));
  }
}
