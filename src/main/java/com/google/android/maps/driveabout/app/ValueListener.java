package com.google.android.maps.driveabout.app;

/**
 * Only the new value is delivered; the previous value is not passed.
 */
interface ValueListener {

  /**
   * Called when the value changes.
   * 
   * @param newValue the new value
   */
  void onValueChanged(int newValue);
}
