/*
 * Idle task, identified by the name given to its superclass, that runs the destination activity's
 * initialize each time execute is called.
 */
package com.google.android.maps.driveabout.app;

import app.core.IdleTask;

/**
 * Idle task that initializes the activity.
 */
class DestinationNamedTask extends IdleTask {

  final DestinationActivity activity;

  DestinationNamedTask(DestinationActivity activity, String name) {
    super(name);
    this.activity = activity;
  }

  public void execute() {
    activity.initialize();
  }
}
