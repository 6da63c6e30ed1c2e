package com.google.googlenav.android.appwidget.friends;

import task.BaseCallback;
import task.Scheduler;

/**
* The callback for notifying the service when the friend data needs to be
* fetched.
*/
class NeedsFetchCallback extends BaseCallback {
  /**
   * The service.
   */
  final FriendsAppWidgetUpdateService service;

  NeedsFetchCallback(
      FriendsAppWidgetUpdateService service,
      Scheduler delegate) {
    super(delegate);
    this.service = service;
  }
  
  @Override
  public void onComplete() {
    // Every completion requests a fetch; nothing from the completed work is checked here.
    service.postState(FriendsUpdateState.NEEDS_FETCH);
  }
}
