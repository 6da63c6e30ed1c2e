package com.google.googlenav.android.appwidget.friends;

/**
* The state of the update.
*/
enum FriendsUpdateState {
  /**
   * No updates have been started.
   */
  NOT_STARTED,
  
  /**
   * The location needs to be updated.
   */
  NEEDS_LOCATION_UPDATE,
  
  /**
   * The location is being updated.
   */
  UPDATING_LOCATION, 
  
  /**
   * The location has been updated.
   */
  UPDATED_LOCATION,
  
  /**
   * The friend status needs to be fetched.
   */
  NEEDS_FETCH,
  
  /**
   * The friend status is being fetched.
   */
  FETCHING,
  
  /**
   * The friend status has been fetched.
   */
  FETCHED,
  
  /**
   * The update has failed.
   */
  FAILED,
  
  /**
   * The app widget has finished updating.
   */
  FINISH,
  
  /**
   * The app widget has stopped.
   */
  STOPPED,
  
  /**
   * The user is not signed in.
   */
  NOT_SIGNED_IN_FAILURE;


  /**
   * Returns a copy of the array of all states.
   */
  public static FriendsUpdateState[] copyValues() {
    // Callers may change the returned array freely; the enum's own values are never exposed
    // through it.
    return values().clone();
  }
}
