package com.google.android.maps.driveabout.app;

/**
 * Loads the replay log into the replay player.
 */
class ReplayLoadRunnable implements Runnable {

  final MapActivity activity;

  ReplayLoadRunnable(MapActivity activity) {
    this.activity = activity;
  }

  /**
   * replayLog is read when run, not when constructed.
   */
  public void run() {
    activity.replayPlayer.loadBatch(activity.replayLog);
  }

}
