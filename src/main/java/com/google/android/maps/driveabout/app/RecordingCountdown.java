/*
 * Timer that reports recording progress on each tick and stops the recording once when it
 * finishes, calling through its owner's owner controller.
 */
package com.google.android.maps.driveabout.app;

import android.os.CountDownTimer;

/**
 * Countdown that updates the recording progress and stops the recording when done.
 */
class RecordingCountdown extends CountDownTimer {
  final CountdownTask owner;

  private boolean finished;

  RecordingCountdown(CountdownTask owner, long millisInFuture, long currentPeriod) {
    super(millisInFuture, currentPeriod);
    this.owner = owner;
  }

  @Override
  public synchronized void onFinish() {
    // The finished flag, checked under the same lock as onTick, limits stopRecording to one call
    // and silences any later ticks.
    if (!finished) {
      owner.owner.stopRecording();
    }

    finished = true;
  }

  @Override
  public synchronized void onTick(long millisUntilFinished) {
    if (!finished) {
      owner.owner.updateProgress(millisUntilFinished);
    }
  }
}
