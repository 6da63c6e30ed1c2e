/*
 * Vibration alert that starts its pattern and reports completion right away, without waiting for
 * the pattern to end.
 */
package app.speech;

import android.os.Vibrator;

import java.util.ArrayList;

/** Vibration-based {@link SoundAlert}.  */
public class VibrationAlert extends SoundAlert {
  private final Vibrator vibrator;
  private final long[] pattern;
  private final ArrayList /*<AlertListener>*/ pendingListeners = new ArrayList();

  public VibrationAlert(Vibrator vibrator, long[] pattern) {
    this.vibrator = vibrator;
    this.pattern = pattern;
  }

  @Override public void play() {
    // A repeat index of -1 plays the pattern once; the first entry is the delay before the motor
    // turns on.
    vibrator.vibrate(pattern, -1 /* do not repeat */);
    for (Object item : pendingListeners) {
      ((AlertListener)item).onAlertFinished(this);
    }
    // Clearing means each added listener hears only one play.
    pendingListeners.clear();
  }

  @Override public void setVolumeLevel(int level) {
    // No volume-related setting here.
  }

  @Override public void addListener(AlertListener listener) {
    if (listener != null) {
      pendingListeners.add(listener);
    }
  }

  @Override public boolean needsAudioFocus() {
    return false;
  }
}
