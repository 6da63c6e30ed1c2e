/*
 * Process-wide Android Application that prepares feature flags and the static app context and
 * navigation settings at start, then forwards configuration changes, low-memory and terminate
 * callbacks to a ConfigurationListener. GmmAppState.getOrCreate installs itself as that listener;
 * until then each callback only runs the platform's own handling.
 */
package com.google.googlenav.android;

import android.app.Application;
import android.content.res.Configuration;

import startup.FeatureFlags;

public class AndroidGmmApplication extends Application {
  
  /**
   * Listener for configuration changes.
   */
  private ConfigurationListener configurationListener;
  
  public ConfigurationListener getConfigurationListener() {
    return configurationListener;
  }

  /**
   * The application state (GmmAppState) once GmmAppState.getOrCreate has installed it, else null.
   */
  public ConfigurationListener getAppState() {
    return configurationListener;
  }

  public void setConfigurationListener(ConfigurationListener configurationListener) {
    this.configurationListener = configurationListener;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (configurationListener != null) {
      configurationListener.handleConfigurationChange(newConfig);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    FeatureFlags.initialize();
    // Creates the AppContext and NavSettings singletons only where missing, so a later GmmAppState
    // construction reuses them.
    GmmAppState.initializeStatics(this);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    if (configurationListener != null) {
      configurationListener.onLowMemory();
    } 
  }
  
  @Override
  public void onTerminate() {
    super.onTerminate();
    if (configurationListener != null) {
      configurationListener.onTerminate();
    }
  }
}
