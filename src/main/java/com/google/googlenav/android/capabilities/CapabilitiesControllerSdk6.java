/*
 * Reports the capability as available on every device without checking the context.
 */
package com.google.googlenav.android.capabilities;

import android.content.Context;

public class CapabilitiesControllerSdk6 extends CapabilitiesController {

  @Override
  public boolean isAvailable(Context context) {
    return true; // Always available
  }

}
