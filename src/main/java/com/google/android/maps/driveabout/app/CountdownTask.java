/*
 * Ties a recording countdown timer to navigation start and stop: onStart starts it and onStop
 * cancels it. The timer is built with this task, whose fields expose the owner and timing.
 */
package com.google.android.maps.driveabout.app;

import android.os.CountDownTimer;

class CountdownTask implements NavigationStateHandler {

  final long millisInFuture;

  final long countDownInterval;

  final RecordingController owner;

  private final CountDownTimer timer;

  CountdownTask(RecordingController owner, long millisInFuture, long countDownInterval) {
    this.owner = owner;
    this.millisInFuture = millisInFuture;
    this.countDownInterval = countDownInterval;
    timer = new RecordingCountdown(this, millisInFuture, countDownInterval);
  }

  @Override
  public void onStart() {
    this.timer.start();
  }

  @Override
  public void onStop() {
    this.timer.cancel();
  }

}
