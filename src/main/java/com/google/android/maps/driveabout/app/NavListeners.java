package com.google.android.maps.driveabout.app;

import android.content.Intent;

/**
 * Knows the intent of the route being navigated, so a new request for the same route can be told
 * apart from a new one.
 */
public interface NavListeners {
  /**
   * The intent that opens the current route; never null, though its data is null before the
   * first route.
   */
  Intent getCurrentIntent();
}
