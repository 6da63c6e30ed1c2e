package app.speech;

import android.os.Handler;

import app.diagnostics.MapsLog;

import java.io.File;
import java.util.ArrayList;

/**
 * A SoundAlert that starts its file only after both play() and resume() have been called, in
 * either order. finish() ends it from any state.
 */
class AlertGenerator extends SoundAlert {

  private final ArrayList pendingListeners = new ArrayList();

  // the name of the speech source associated with the alert
  private final String sourceName;
  // the key within the given speech source
  private final String sourceKey;
  // the playback state, one of the STATE_ constants
  private int state;
  // no sound file has been loaded yet
  private static final int STATE_CREATED = 1;
  // a sound file has been loaded
  private static final int STATE_PRELOAD_READY = 2;
  // play() was called before resume()
  private static final int STATE_PRELOAD_PAUSED = 3;
  // resume() was called before play(), or the alert was cancelled
  private static final int STATE_RESUME_READY = 4;
  /**
   * Entered only by startPlaying(), even when it immediately finishes.
   */
  private static final int STATE_PLAYING = 5;
  /**
   * Terminal for play(): further play() calls only notify pending listeners.
   */
  private static final int STATE_FINISHED = 6;
  private File soundFile;
  // the sound that is currently being played
  SoundAlert currentSound;
  // number of times we have played a file.
  private int playCount;
  // volume level
  private int volume;
  private final Handler handler;

  public AlertGenerator(String name, String key, Handler handler) {
    sourceName = name;
    sourceKey = key;
    soundFile = null;
    state = STATE_CREATED;
    this.handler = handler;
  }

  /**
   * The list is copied and cleared before any callback runs. A listener that adds listeners or
   * calls play() therefore works on a fresh list.
   */
  private synchronized void notifyListeners() {
    // If we're notifying the listeners, then this currentSound
    // is not going to play anymore, set it to null
    currentSound = null;

    // If we have pending listeners, notify them. Recursion here is
    // avoided by clearing the listeners before notification.
    int count = pendingListeners.size();
    if (count > 0) {
      AlertListener[] to_stop =
          (AlertListener[]) pendingListeners.toArray(new AlertListener[count]);
      pendingListeners.clear();
      for (int i = 0; i < count; ++i) {
        to_stop[i].onAlertFinished(this);
      }
    }
  }

  // initiate playback of the current sound.
  private synchronized void startPlaying() {
    int oldState = state;
    // Set before finish() so finish() sees PLAYING and notifies the waiting listeners.
    state = STATE_PLAYING;
    if (soundFile == null) {
      finish();
      MapsLog.reportEvent("AlertGenerator", "mFile=null,state=" + oldState);
    } else {
      // Each start builds a new player from the file; playCount counts these starts.
      currentSound = MediaSoundAlert.createFromFile(new File(soundFile.getAbsolutePath()), handler);
      if (currentSound == null) {
        finish();
      } else {
        currentSound.addListener(new CompletionHandler(this));
        currentSound.setVolumeLevel(volume);
        currentSound.play();
        ++playCount;
      }
    }
  }

  /**
   * Returns whether this alert is already finished playing.
   *
   * @return true if this alert has finished playing.
   */
  final synchronized boolean isFinished() {
    return state == STATE_FINISHED;
  }

  @Override
  public synchronized void play() {
    // PRELOAD_READY waits for resume(), and RESUME_READY starts now. FINISHED reports completion
    // at once, and CREATED or PLAYING ignore the call.
    if (state == STATE_PRELOAD_READY) {
      state = STATE_PRELOAD_PAUSED;
    } else if (state == STATE_RESUME_READY) {
      startPlaying();
    } else if (state == STATE_FINISHED) {
      notifyListeners();
    }
  }

  @Override
  public synchronized void setVolumeLevel(int volumeLevel) {
    // Stored so that a sound started later gets the same level.
    volume = volumeLevel;
    if (currentSound != null) {
      currentSound.setVolumeLevel(volumeLevel);
    }
  }

  @Override
  public synchronized void addListener(AlertListener listener) {
    if (listener != null) {
      pendingListeners.add(listener);
    }
  }

  synchronized void loadFile(File file) {
    // Only the first call from CREATED loads a file. Any other call finishes the alert.
    if (state != STATE_CREATED) {
      // this is called upon misuse of the object.
      finish();
    } else {
      soundFile = file;
      state = STATE_PRELOAD_READY;
    }
  }

  /**
   * Returns the name of the speech source associated with this object (if
   * any).
   *
   * @return the speech source name.
   */
  String getSourceName() {
    return sourceName;
  }

  /**
   * Returns the key within the associated speech source (if any).
   *
   * @return the speech source key.
   */
  String getSourceKey() {
    return sourceKey;
  }

  // resume the current sound if we're ready to do so
  synchronized void resume() {
    // In CREATED, RESUME_READY or later states this does nothing.
    if (state == STATE_PRELOAD_PAUSED) {
      // play() was already called, this just starts playback
      startPlaying();
    } else if (state == STATE_PRELOAD_READY) {
      state = STATE_RESUME_READY;
    }
  }

  // marks this alert as finished, notifying listeners if it was playing or waiting to play
  synchronized void finish() {
    int oldState = state;
    state = STATE_FINISHED;
    // Listeners are notified only when someone was waiting for playback. Otherwise they stay
    // pending until a later play().
    if (oldState == STATE_PLAYING || oldState == STATE_PRELOAD_PAUSED) {
      notifyListeners();
    }
  }

  // stops playback of this sound, done before playing another
  synchronized void cancel() {
    // The sound playing now is stopped; its timer then releases it. Returns to RESUME_READY, so a
    // later play() starts the file again from the beginning.
    if (currentSound != null) {
      ((MediaSoundAlert) currentSound).stop();
    }
    state = STATE_RESUME_READY;
    notifyListeners();
  }
}
