/*
 * Reports the capability as available only when the package manager says the device has the
 * telephony system feature.
 */
package com.google.googlenav.android.capabilities;

import android.content.Context;
import android.content.pm.PackageManager;

public class CapabilitiesControllerSdk7 extends CapabilitiesController {

  @Override
  public boolean isAvailable(Context context) {
    return context.getPackageManager().hasSystemFeature(
        PackageManager.FEATURE_TELEPHONY);
  }
}
