package com.google.googlenav.android;

import android.os.Build;

/**
 * A class used to distinguish between different Android SDKs.
 */
public class AndroidBuildChecks {

  public static boolean isEclairOrLater() {
    return Build.VERSION.SDK_INT >= 5;
  }
  
  public static boolean isFroyoOrLater() {
    // Also true on a build that reports the Froyo codename with a lower SDK_INT.
    return Build.VERSION.SDK_INT >= 8 || "Froyo".equalsIgnoreCase(Build.VERSION.CODENAME) ;
  }

  public static boolean isEmulator() {
    return Build.MODEL.equals("sdk");
  }
}
