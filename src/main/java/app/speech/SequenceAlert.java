/*
 * Plays child alerts one after another, attaching a shared listener to each child before playing
 * it. Once the index runs past the last child, its own listeners are notified.
 */
package app.speech;

import java.util.ArrayList;

/** Sequence of {@link SoundAlert}s.  */
public class SequenceAlert extends SoundAlert {
  private final SoundAlert[] alerts;
  private final AlertListener advanceListener;
  private final ArrayList /*<AlertListener>*/ listeners = new ArrayList();
  private int index;

  final void advance() {
    if (index >= alerts.length) {
      for (Object item : listeners) {
        ((AlertListener)item).onAlertFinished(this);
      }
      // Listeners fire once per run; they must be added again before another play notifies them.
      listeners.clear();
    } else {
      SoundAlert next = alerts[index];
      next.addListener(advanceListener);
      // The index moves before play, so any advance triggered while this child plays picks the
      // following child.
      ++index;
      next.play();
    }
  }

  public SequenceAlert(SoundAlert[] alerts) {
    this.alerts = alerts;
    this.advanceListener = new CompositeAlertListener(this);
  }

  @Override public void play() {
    // Restarts from the first child; with an empty array, listeners are notified at once.
    index = 0;
    advance();
  }

  @Override public void setVolumeLevel(int level) {
    for (int i = 0; i < alerts.length; i++) {
      alerts[i].setVolumeLevel(level);
    }
  }

  @Override public void addListener(AlertListener listener) {
    if (listener != null) {
      listeners.add(listener);
    }
  }

  @Override public boolean needsAudioFocus() {
    for (SoundAlert alert : alerts) {
      if (alert.needsAudioFocus()) {
        return true;
      }
    }
    return false;
  }
}
