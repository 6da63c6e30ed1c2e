/*
 * Single-method callback: implementers perform their action when fire() is called.
 */
package com.google.android.maps.driveabout.app;

public interface Trigger {
  public void fire();
}
