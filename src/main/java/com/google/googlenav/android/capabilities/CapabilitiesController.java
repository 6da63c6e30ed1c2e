package com.google.googlenav.android.capabilities;

import android.content.Context;

/**
 * Tells whether a device capability is available; each platform level has its own variant.
 */
public abstract class CapabilitiesController {

  public abstract boolean isAvailable(Context context);
}
