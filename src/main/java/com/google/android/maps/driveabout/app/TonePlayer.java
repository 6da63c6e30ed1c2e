package com.google.android.maps.driveabout.app;

/**
 * Plays a tone.
 */
interface TonePlayer {

  /**
   * @param tone the tone to play
   */
  void playTone(int tone);
}
