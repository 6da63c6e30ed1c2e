package com.google.googlenav.android;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tells whether the device supports touch mode, that is whether it has a touch screen. Views that
 * would otherwise drop touch mode changes keep them only on such devices.
 */
public class TouchModeSupport {

  private TouchModeSupport() {
  }

  /**
   * Returns true when the device's configuration reports a touch screen.
   */
  public static boolean isEnabled() {
    return Resources.getSystem().getConfiguration().touchscreen
        != Configuration.TOUCHSCREEN_NOTOUCH;
  }
}
