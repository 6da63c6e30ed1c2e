package app.speech;

import app.navigation.GuidanceStep;

/**
 * A turn-by-turn direction sound that is ready to be played, obtained from an
 * {@link AlertProvider}.
 */
public abstract class SoundAlert {

  /**
   * Opaque to this class; it is only stored and handed back.
   */
  private GuidanceStep callback;

  /**
   * Returns whether this alert plays sound, so audio focus must be held while it plays.
   *
   * @return true if this alert needs audio focus.
   */
  public boolean needsAudioFocus() {
    // True for every subclass that does not say otherwise.
    return true;
  }

  /**
   * Sets an optional callback object for application use.
   *
   * @param callback the application-provided callback to associate
   *                 with this sound alert.
   */
  public void setCallback(GuidanceStep callback) {
    // Passing null clears the callback.
    this.callback = callback;
  }

  /**
   * Retrieves the application-provided callback that was set
   * via a prior call to setCallback().
   *
   * @return the application-provided callback associated with
   *         this sound alert.
   */
  public GuidanceStep getCallback() {
    return callback;
  }

  /**
   * Starts playing this alert, calling any registered {@link AlertListener}s
   * when playback is complete.
   */
  public abstract void play();

  /**
   * Sets the playback volume for this alert. The allowed range of volume
   * levels is 0 to 7, with larger values representing greater volume. If
   * this method is called while the alert is playing, the volume changes
   * immediately.
   *
   * @param level the new volume level, in the range [0,7].
   */
  public abstract void setVolumeLevel(int level);

  /**
   * Adds a listener to receive callbacks when the alert is complete.
   *
   * @param listener the completion callback to register.
   */
  public abstract void addListener(AlertListener listener);
}
