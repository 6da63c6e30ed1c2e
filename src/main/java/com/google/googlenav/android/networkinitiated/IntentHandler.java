/*
 * Handler for a forwarded intent; the service calls handle only after matches returns true.
 */
package com.google.googlenav.android.networkinitiated;

import android.content.Intent;

public interface IntentHandler {
  void handle(Intent intent);

  boolean matches(Intent intent);
}
