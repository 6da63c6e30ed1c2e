package com.google.android.maps.driveabout.app;

import android.content.res.Configuration;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Helper class for value in Configuration class that is hidden under Froyo.
 */
public class ConfigurationUiMode {

  private static Field uiModeField;

  static {
    // uiMode is looked up only from API level 8. If the lookup fails, the field stays null and
    // both queries return false.
    if (Build.VERSION.SDK_INT >= 8) {
      try {
        uiModeField = Configuration.class.getField("uiMode");
      } catch (SecurityException se) {
      } catch (NoSuchFieldException e) {
      }
    }
  }

  private ConfigurationUiMode() {
  }

  /**
   * Returns true if the device is in car mode with night mode on.
   *
   * @param config A Configuration instance to get device's UI mode
   */
  public static boolean isCar(Configuration config) {
    return getUiModeType(config) == Configuration.UI_MODE_NIGHT_YES;
  }

  /**
   * Returns true if the device is in car mode with night mode off.
   *
   * @param config A Configuration instance to get device's UI mode
   */
  public static boolean isTelevision(Configuration config) {
    return getUiModeType(config) == Configuration.UI_MODE_NIGHT_NO;
  }

  /**
   * Returns the night mode bits of the device when it is in car mode.
   * Returns 0 otherwise or if it cannot get the UI mode.
   *
   * @param config A Configuration instance to get device's UI mode
   */
  private static int getUiModeType(Configuration config) {
    // A null config or a missing field gives 0, which matches neither NIGHT_YES nor NIGHT_NO.
    if (uiModeField == null || config == null) {
      return 0;
    }

    try {
      int uiMode = uiModeField.getInt(config);
      // Night bits are returned only in car mode. Any other UI mode type yields 0.
      if ((uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_CAR) {
        return uiMode & Configuration.UI_MODE_NIGHT_MASK;
      }
    } catch (java.lang.IllegalArgumentException e) {
    } catch (IllegalAccessException e) {
    }
    // Reflection failures also end here with 0.
    return 0;
  }
}
