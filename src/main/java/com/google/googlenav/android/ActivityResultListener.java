package com.google.googlenav.android;

import android.content.Intent;

/**
 * Receives the result of a started activity.
 */
public interface ActivityResultListener {

  /** Return the application defined request code of the receiver. */
  int getRequestCode();

  /**
   * Callback with the result of a started activity.
   *
   * @param requestCode Application defined code passed when the result is
   *        requested
   * @param resultCode Request result code
   * @param data Additional data associated with the result.
   */
  void handleActivityResult(int requestCode, int resultCode, Intent data);
}
