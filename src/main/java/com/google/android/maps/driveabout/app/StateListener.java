/*
 * Callbacks for item selection, cancellation, and changes to the enabled state and visibility.
 */
package com.google.android.maps.driveabout.app;

public interface StateListener {
  public void onItemSelected(LayerItem item);

  public void onCancel();

  public void onEnabledChanged(boolean enabled);

  public void onVisibilityChanged(boolean visible);
}
