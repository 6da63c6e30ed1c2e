package com.google.android.maps.driveabout.app;

import android.content.Context;

import location.DriveAboutLocation;

/**
 * Whether the travel mode menu items (walk, drive) are offered: the walking directions feature
 * (feature restriction 1, requested with the RMI one at start) must be allowed where the device
 * last was.
 */
public class MenuFeatures {
  private static final MenuFeatures INSTANCE = new MenuFeatures();

  private MenuFeatures() {
  }

  public static MenuFeatures getInstance() {
    return INSTANCE;
  }

  /**
   * False without a known location, as RMI is.
   */
  public boolean isEnabled(Context context) {
    NavigationApplicationDelegate delegate = NavigationApplicationDelegate.getInstance();
    DriveAboutLocation location = delegate.getLocation();
    if (location == null) {
      return false;
    }
    return delegate.getFeatureRestrictions().applyRestriction(1, location.toPoint(), false);
  }
}
