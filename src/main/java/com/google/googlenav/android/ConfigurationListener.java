package com.google.googlenav.android;

import android.content.res.Configuration;

/**
 * Interface for classes interested in receiving configuration change
 * events.
 */
public interface ConfigurationListener {
  /**
   * Handle a new configuration.
   *
   * @param newConfig The new Configuration object.
   */
  public void handleConfigurationChange(Configuration newConfig);
  
  /**
   * Called when the application terminates
   * (Application.onTerminate).
   */
  public void onTerminate();
  /**
   * Called when the system runs low on memory (Application.onLowMemory).
   */
  public void onLowMemory();
}
