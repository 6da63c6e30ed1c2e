package com.google.googlenav.android.appwidget.friends;

import task.BaseCallback;
import task.Scheduler;

/**
* The callback that moves the service to the FAILED state on completion.
*/
class FailedFetchCallback extends BaseCallback {
  /**
   * Service.
   */
  final FriendsAppWidgetUpdateService service;

  FailedFetchCallback(
      FriendsAppWidgetUpdateService service,
      Scheduler delegate) {
    // The delegate is passed to BaseCallback; this class only overrides onComplete.
    super(delegate);
    this.service = service;
  }
  
  /**
   * Handles the completion of the fetch.
   */
  @Override
  public void onComplete() {
    // Every completion ends in FAILED, whatever the outcome of the delegate's work.
    service.postState(FriendsUpdateState.FAILED);
  }
}
