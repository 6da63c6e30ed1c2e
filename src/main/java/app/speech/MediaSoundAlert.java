package app.speech;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import app.diagnostics.MapsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A SoundAlert that is backed by a MediaPlayer instance.
 */
public class MediaSoundAlert extends SoundAlert {
  /**
   * Null after releasePlayer(). play() then only notifies listeners.
   */
  MediaPlayer player;
  private final ArrayList listeners = new ArrayList();
  /**
   * Starts at 0, so play() before any setVolumeLevel() call plays silently.
   */
  private float volume;
  final Handler handler;

  // Constructor for a new alert using a prepared MediaPlayer object.
  MediaSoundAlert(MediaPlayer player, Handler handler) {
    this.player = player;
    this.handler = handler;
  }

  /**
   * Loads a sound from a raw resource and creates an alert that
   * can be used to play the alert later. This method synchronously loads
   * and prepares the specified file.
   *
   * @param context the application context for resource access.
   * @param resourceId the identifier of the file resource to create
   *              the alert from.
   * @return a SoundAlert that can be played later.
   */
  public static SoundAlert createFromResource(Context context, int resourceId, Handler handler) {
    AssetFileDescriptor file = context.getResources().openRawResourceFd(resourceId);
    if (file == null) {
      return null;
    }

    MediaPlayer player = new MediaPlayer();
    player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
    try {
      player.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
          file.getLength());
      // The descriptor is closed once setDataSource has taken it.
      file.close();
      player.prepare();
      return new MediaSoundAlert(player, handler);
    } catch (IllegalArgumentException e) {
      MapsLog.logException("Error loading sound file from resource", e);
    } catch (IllegalStateException e) {
      MapsLog.logException("Error loading sound file from resource", e);
    } catch (IOException e) {
      MapsLog.logException("Error loading sound file from resource", e);
    }
    player.release();
    try {
      file.close();
    } catch (IOException e) {
      MapsLog.logException("Error closing sound resource", e);
    }
    // Any load failure is logged and yields null, which callers must handle.
    return null;
  }

  /**
   * Creates an alert from a given file. This method is the same as
   * createFromResource() except that the data source is a file instead
   * of a resource ID.
   *
   * @param soundFile file associated with the media player.
   * @return a prepared alert, ready to play.
   */
  public static SoundAlert createFromFile(File soundFile, Handler handler) {
    MediaPlayer mp = null;
    FileInputStream stream = null;
    try {
      mp = new MediaPlayer();
      mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);
      stream = new FileInputStream(soundFile);
      mp.setDataSource(stream.getFD());
      mp.prepare();
      stream.close();
      return new MediaSoundAlert(mp, handler);
    } catch (IOException e) {
      MapsLog.logException("Exception creating MediaAlert from file", e);
      if (mp != null) {
        mp.release();
      }
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException closeException) {
          MapsLog.logException("Exception closing sound file", closeException);
        }
      }
    }
    return null;
  }

  // Stops the player, releases its resources and sets it to null. The
  // references to any registered listeners are cleared and returned to
  // the caller.
  final synchronized AlertListener[] releasePlayer() {
    player.stop();
    player.release();
    player = null;

    // Snapshot then clear, so listeners added after release are kept apart from these. Notifying
    // them is left to the caller.
    AlertListener[] to_resume =
        (AlertListener[]) listeners.toArray(new AlertListener[listeners.size()]);
    listeners.clear();
    return to_resume;
  }

  // Stops the player unless its timer has released it already; the timer then releases it.
  final synchronized void stop() {
    if (player != null) {
      player.stop();
    }
  }

  @Override
  public synchronized void play() {

    // If we have no player object, skip to the end by notifying the
    // callbacks that the sound has "finished" playing.
    if (player == null) {
      // With no player, listeners are told at once that the sound finished, then dropped, so each
      // is called once.
      Iterator iter = listeners.iterator();
      while (iter.hasNext()) {
        AlertListener listener = (AlertListener) iter.next();
        listener.onAlertFinished(this);
      }
      listeners.clear();

    } else {
      player.setVolume(volume, volume);
      player.start();

      // Create a timer so that we can notify any listeners that the sound
      // has finished.
      new AlertTimer(this, player.getDuration()).start();
    }
  }

  @Override
  public synchronized void setVolumeLevel(int volumeLevel) {

    // Map volume levels from [0,7] to [2^volume / 128]
    if (volumeLevel <= 0) {
      volume = 0.0f;
    } else {
      // Level 1 gives 2/128 = 0.015625, level 3 gives 8/128 = 0.0625, and level 7 or more gives
      // 1.0. Zero or negative means silence.
      volume = (1 << Math.min(7, volumeLevel)) / 128.0f;
    }

    // Change the volume of the player now if it is playing
    if (player != null && player.isPlaying()) {
      player.setVolume(volume, volume);
    }
  }

  @Override
  public synchronized void addListener(AlertListener listener) {
    // Null listeners are ignored.
    if (listener != null) {
      listeners.add(listener);
    }
  }
}
