/*
 * Forwards event callbacks to the owner's handler: each added or removed event is wrapped,
 * together with this listener, in a runnable and posted rather than handled inside the callback.
 */
package com.google.android.maps.driveabout.app;

import net.Event;
import net.Listener;

/**
 * The listener to the event trigger.
 */
class DriveAboutListener implements Listener {
  final NavigationApplicationDelegate owner;
  
  DriveAboutListener(NavigationApplicationDelegate owner) {
    this.owner = owner;
  }

  @Override
  public void onStateChanged(final int state, final boolean enter, final String activity) {
    // Do nothing
  }

  @Override
  public void onStateAdded(final Event event) {
    owner.handler.post(new EventUpdateRunnable(this, event));
  }

  @Override
  public void onStateRemoved(final Event event) {
    owner.handler.post(new EventReleaseRunnable(this, event));
  }
}
