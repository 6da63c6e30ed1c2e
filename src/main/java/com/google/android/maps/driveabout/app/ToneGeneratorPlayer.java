/*
 * Plays each requested tone through one ToneGenerator on the alarm stream at volume 100, the top
 * of its 0–100 range.
 */
package com.google.android.maps.driveabout.app;

import android.media.AudioManager;
import android.media.ToneGenerator;

final class ToneGeneratorPlayer implements TonePlayer {
  private final ToneGenerator toneGenerator;

  public ToneGeneratorPlayer() {
    toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
  }

  @Override
  public void playTone(int tone) {
    toneGenerator.startTone(tone);
  }

}
