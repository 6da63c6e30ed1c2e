package com.google.android.maps.driveabout.app;

import android.os.Binder;

/**
 * Yes, it's a binder.
 */
public class LocalBinder extends Binder {

  /**
   * Callers in the same process use getService() to reach the service object directly.
   */
  final NavigationService service;
  
  /**
   * Creates a reference to the service.
   * @param service
   */
  public LocalBinder(NavigationService service) {
    super();
    this.service = service;
  }
  
  /** 
   * Gets the service to refer to.
   * @return the service
   */
  NavigationService getService() {
    return service;
  }
}
