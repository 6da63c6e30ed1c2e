package com.google.android.maps.driveabout.app;

/**
 * Plays a tone.
 */
interface ValueListener {

  /**
   * @param tone the tone to play
   */
  void playTone(int tone);
}
