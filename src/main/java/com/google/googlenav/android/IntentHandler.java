package com.google.googlenav.android;

import android.content.Intent;

/**
 * An interface for handling an intent received when the application is
 * launched, or when a new intent is delivered to an already running
 * application.
 */
public interface IntentHandler {
  /**
   * Processes the passed-in Intent.
   * @param intent The Intent to handle.
   */
  void handleIntent(Intent intent);
}
