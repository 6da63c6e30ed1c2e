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
   * Handle events that enable listener to handle
   * onResume/onPause events.
   */
  public void onResumed();
  /**
   * This is called when the activity pauses, paired with onResumed.
   */
  public void onPaused();
}
