package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import app.diagnostics.MapsLog;
import app.navigation.GuidanceStep;
import app.navigation.RouteStep;
import app.speech.AlertListener;
import app.speech.AlertProvider;
import app.speech.DistanceMessage;
import app.speech.InstructionText;
import app.speech.PredefinedMessage;
import app.speech.SequenceAlert;
import app.speech.SoundAlert;
import app.speech.VoiceMessage;

import java.util.HashMap;

/**
 * Creates text and audio outputs for {@link GuidanceStep}s.
 */
public class AlertController {
  /**
   * Providers converting instructions to {@link SoundAlert}s.
   */
  private AlertProvider listener;
  private AlertProvider defaultListener;
  private final AlertProvider chimeSink;
  private final AlertProvider speechSink;
  private final ScaleBarFactory speechFactory;
  private final Context context;

  private boolean suppressed = false;

  /**
   * Audio-focus policy-related variables.
   */
  private SoundAlert currentAlert;
  private SoundAlert pendingAlert;
  private final AudioFocusHelper policy;

  /**
   * Remembered distance values so we know whether to play the
   * alerts.
   */
  private final HashMap lastDistances = new HashMap();

  /**
   * Tone generator of the last volume feedback beep, released when the next one starts.
   */
  private ToneGenerator feedbackTone;

  /**
   * The current volume and volume mode.
   */
  private int volume;
  private int volumeMode;

  /**
   * Creates a new AlertController.
   *
   * @param context Context for creating alerts and resolving resources
   * @param defaultListener Provider used for spoken alerts.
   * @param chimeSink Provider used for chime alerts.
   * @param speechSink Provider used in vibrate mode.
   * @param policy Helper that holds and releases audio focus.
   */
  public AlertController(Context context,
                         AlertProvider defaultListener,
                         AlertProvider chimeSink,
                         AlertProvider speechSink,
                         AudioFocusHelper policy) {
    this.context = context;
    // The current and default providers start as the same object; setListener relies on that
    // identity to tell whether an override is active.
    this.defaultListener = this.listener = defaultListener;
    this.chimeSink = chimeSink;
    this.speechSink = speechSink;
    this.policy = policy;
    this.speechFactory = new ScaleBarFactory(this.context);
    loadPreferences();
  }

  /**
   * Step types 0 to 3 keep their own value as the alert priority; every other type maps to 5.
   */
  private int toAlertPriority(GuidanceStep step) {
    switch (step.getType()) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      default:
        return 5;
    }
  }

  /** Hook for navigation events; currently does nothing. */
  private void onNavEvent(GuidanceStep step) {}

  /**
   * The completion listener is attached before play so onAlertCompleted can start the next queued
   * alert.
   */
  private synchronized void startAlert(SoundAlert alert) {
    alert.addListener(new RouteUpdateListener(this));
    currentAlert = alert;

    boolean nowPlaying = alert.needsAudioFocus();
    // Focus is requested only by alerts that need it, and never twice while it is held.
    if (nowPlaying && !policy.isFocusHeld()) {
      policy.requestFocus();
    }

    // Only chime mode (mode 2) plays at the stored volume; vibrate mode plays at level 0.
    alert.setVolumeLevel(isChimeMode() ? this.volume : 0);
    alert.play();

  }

  /**
   * Runs when an alert finishes. An unexpected alert is only logged; the queue still advances.
   */
  final synchronized void onAlertCompleted(SoundAlert alert) {
    if (alert != currentAlert) {
      MapsLog.logDebug("AlertController", "Expected completion of: " + currentAlert +
                                          " but was: " + alert);
    }

    // Focus is kept across the handoff when the next alert also needs it, so it is not abandoned
    // and requested again between two alerts.
    boolean hasMusicAlert = pendingAlert != null &&
                            pendingAlert.needsAudioFocus();

    if (policy.isFocusHeld() && !hasMusicAlert) {
      policy.abandonFocus();
    }

    if (pendingAlert != null) {
      // Start the next alert.
      SoundAlert next = pendingAlert;
      pendingAlert = null;
      startAlert(next);
    } else {
      currentAlert = null;
    }
  }

  /**
   * Starts the alert right away when nothing is playing; otherwise keeps it
   * as the next alert unless it repeats the current one for the same route step.
   */
  private synchronized void queueAlert(SoundAlert alert) {
    // There is a single pending slot, so a newer alert replaces an older pending one.
    if (currentAlert == null) {
      startAlert(alert);
    } else {
      // The new alert is dropped only when both alerts have callbacks, the new callback's type is
      // not 2, and both refer to the same route step object.
      if (alert.getCallback() == null
          || currentAlert.getCallback() == null
          || alert.getCallback().getType() == 2
          || alert.getCallback().getRouteStep() != currentAlert.getCallback().getRouteStep()) {
        pendingAlert = alert;
      }
    }
  }

  /**
   * Switches the device ringer to normal mode.
   */
  private void setRingerNormal() {
    AudioManager m = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (m.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      m.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }
  }

  /**
   * Applies the current volume and volume mode to the playing alert.
   */
  private synchronized void applyVolume() {
    if (currentAlert != null) {
      // Every mode except 2 mutes the playing alert without stopping it.
      if (volumeMode != 2) {
        currentAlert.setVolumeLevel(0);
      } else {
        currentAlert.setVolumeLevel(this.volume);
      }
    }
  }

  /**
   * Gives a short vibration or tone as feedback for a volume change.
   */
  private void playFeedback() {
    if (isVibrateMode()) {
       Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
       v.vibrate(100);
    } else if (isChimeMode()) {
      final int max = getMaxVolume();
      int range = ToneGenerator.MIN_VOLUME;
      // The tone volume is the step scaled onto the ToneGenerator range with integer division. For
      // example, volume 3 of 7 gives 0 + 100 * 3 / 7 = 42.
      range = range + (ToneGenerator.MAX_VOLUME * this.volume / max);
      if (feedbackTone != null) {
        feedbackTone.release();
      }
      feedbackTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, range);
      feedbackTone.startTone(ToneGenerator.TONE_PROP_BEEP);
    }
  }

  private void loadPreferences() {
    SharedPreferences prefs =
        context.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE);
    this.volume = prefs.getInt("Volume", getMaxVolume());
    // Without a stored mode, the boolean "Mute" setting decides: muted gives silent (0), otherwise
    // chime (2).
    this.volumeMode =
        prefs.getInt("VolumeMode", prefs.getBoolean("Mute", false) ? 0 : 2);
    // A stored volume above the fixed maximum of 7 is cut down to 7.
    this.volume = Math.min(this.volume, this.getMaxVolume());
  }

  private void savePreferences() {
    SharedPreferences.Editor prefs =
        context.getSharedPreferences("DriveAbout", Context.MODE_PRIVATE).edit();
    prefs.putInt("Volume", volume);
    prefs.putInt("VolumeMode", volumeMode);
    prefs.commit();
  }

  /**
   * Creates an InstructionText message for the specified step.
   *
   * @param step      the navigation step to convert
   * @return an InstructionText representing the specified step or
   *         {@code null} if the conversion was not possible
   */
  private InstructionText createTextMessage(GuidanceStep step, boolean isSuccessor) {
    InstructionText instruction = null;
    // Route steps of type 16 use fixed strings and predefined voice messages. Side 1 selects the
    // left-side wording and side 2 the right-side wording. The successor wording is used when the
    // step is appended after another maneuver.
    if (step.getRouteStep().getType() == 16) {
      int resId;
      int predefined;
      if (isSuccessor) {
        switch (step.getRouteStep().getSide()) {
          case 1:
            resId = R.string.go_straight_with_left_side;
            predefined = 9;
            break;
          case 2:
            resId = R.string.go_straight_with_right_side;
            predefined = 10;
            break;
          default:
            resId = R.string.go_straight;
            predefined = 6;
            break;
        }
      } else {
        switch (step.getRouteStep().getSide()) {
          case 1:
            resId = R.string.drive_pub_straight_with_left_side;
            predefined = 7;
            break;
          case 2:
            resId = R.string.drive_pub_straight_with_right_side;
            predefined = 8;
            break;
          default:
            resId = R.string.drive_pub_straight;
            predefined = 5;
            break;
        }
      }
      instruction = new InstructionText(context.getString(resId), new PredefinedMessage(predefined));
    } else {
      CharSequence sequence = step.getRouteStep().getDescription();
      VoiceMessage voice = step.getVoiceMessage();

      // A null or empty description yields null, and no alert is made for it.
      if (sequence != null && sequence.length() > 0) {
        instruction = new InstructionText(sequence, voice);
      }
    }

    return instruction;
  }

  /* Creates the message shown and spoken for a step. */
  InstructionText createMessage(GuidanceStep step, int distance, boolean isSuccessor) {
    InstructionText message = null;

    // Custom text takes precedence over the type-based messages.
    if (step.hasCustomText()) {
      CharSequence sequence = step.getText();
      VoiceMessage voice = step.getVoiceMessage();
      if (sequence != null && sequence.length() > 0) {
       message = new InstructionText(sequence, voice);
      }
    } else if (step.getType() == 2) {
      RouteStep e = step.getRouteStep();
      RouteStep subsequent = e.getNext();

      // An approach message needs the following step's maneuver; without a next step the result is
      // null.
      if (subsequent != null) {
        int maneuver = subsequent.getManeuver();
        message = speechFactory.getRouteScale(e, maneuver, distance);
      }
    } else {
      message = createTextMessage(step, isSuccessor);
    }

    return message;
  }

  protected SoundAlert createAlert(InstructionText instruction, int updateType, RouteStep event) {
    SoundAlert alert = null;
    // Vibrate mode always uses the vibrate provider, whatever the suppressed flag is.
    if (isVibrateMode()) {
      alert = speechSink.createAlert(instruction, updateType, event);
    } else {
      if (suppressed) {
        // Play the chime followed by the spoken alert.
        SoundAlert chime = chimeSink.createAlert(instruction, updateType, event);
        SoundAlert tts = listener.createAlert(instruction, updateType, event);
        alert = tts;
        // If only the chime is missing, the spoken alert plays alone; if the spoken alert is
        // missing, there is no alert at all.
        if (chime != null && tts != null) {
          SoundAlert[] soundAlerts = { chime, tts };
          alert = new SequenceAlert(soundAlerts);
        } else if (chime == null) {
          MapsLog.logError("No chime-only alert defined.");
        } else {
          MapsLog.logError("No tts alert defined.");
          alert = null;
        }
      } else {
        alert = listener.createAlert(instruction, updateType, event);
        // When suppression is off, the chime is used only when the spoken provider returns no
        // alert.
        if (alert == null) {
          alert = chimeSink.createAlert(instruction, updateType, event);
        }
      }
    }
    return alert;
  }

  public void silence() {
    // Preferences are written only when the mode actually changes.
    if (!isSilent()) {
      this.volumeMode = 0;
      applyVolume();
      savePreferences();
    }
  }

  /**
   * Steps the volume up or down. Modes go silent, vibrate, sound; within the
   * sound mode the volume level itself changes, and dropping to zero goes back
   * to vibrate.
   */
  public void adjustVolume(int volume) {
    final int oldVolume = this.volume;
    final int oldVolumeMode = this.volumeMode;

    // In silent and vibrate modes only the sign of the argument matters. In chime mode it is added
    // to the level. For example, volume 2 adjusted by -3 gives -1, which switches to vibrate and
    // is clamped to 0.
    switch (volumeMode) {
      case 0:
        if (volume > 0) {
          volumeMode = 1;
          this.volume = 0;
          setRingerNormal();
        }
        break;
      case 1:
        if (volume < 0) {
          volumeMode = 0;
        } else if (volume > 0) {
          volumeMode = 2;
          // Entering chime mode takes the step itself as the level; a step of 10 is clamped to 7
          // below.
          this.volume = volume;
        }
        break;
      case 2:
        this.volume += volume;
        if (this.volume <= 0) {
          this.volumeMode = 1;
        }
        break;
    }

    // Keeps the volume within 0 to 7 in every mode.
    this.volume = Math.max(0, Math.min(getMaxVolume(), this.volume));

    // Pressing again at a limit changes nothing, so it gives no feedback and no write.
    if (this.volume != oldVolume || this.volumeMode != oldVolumeMode) {
      playFeedback();
      applyVolume();
      savePreferences();
    }
  }

  /**
   * Announces the default instruction text and audio.
   *
   * @param alertListener   receives callbacks for the alert
   */
  public void announceDefault(AlertListener alertListener) {
    if (!isSilent()) {
      InstructionText
          instruction = new InstructionText(context.getString(R.string.provide_navigation_default),
                                    new PredefinedMessage(4));

      SoundAlert alert = createAlert(instruction, 3, null);
      if (alert != null) {
        alert.addListener(alertListener);
        queueAlert(alert);
      }
    }
  }

  /**
   * Replaces the default provider; the current one follows when it was the default.
   *
   * @param listener the new provider
   */
  public void setListener(AlertProvider listener) {
    // An override set earlier stays active; only the default is replaced in that case.
    if (this.listener == defaultListener) {
      this.listener = listener;
    }

    defaultListener = listener;
  }

  /**
   * Creates an audible alert for the specified navigation step and distance to
   * the step.
   *
   * @param step      the step to announce
   * @param distance  the distance to the step
   * @param updateType The type of message to be created.
   */
  public void alertForEvent(GuidanceStep step, int distance, int updateType) {
    onNavEvent(step);

    if (!isSilent()) {
      // Reuse the recorded distance when the new one is between 20% below
      // and 40% above it.
      if (lastDistances.containsKey(step)) {
        // Small changes are snapped back to the recorded distance. With 500 recorded, 420 is
        // within -100 to +200 and becomes 500, while 720 (delta 220) stays 720. Only
        // recordAndAlert records distances.
        Integer lastDistance = (Integer) lastDistances.get(step);
        float positiveScalar = 0.40f;
        float negativeScalar = 0.20f;

        float negScale = negativeScalar * lastDistance.intValue();
        float posScale = positiveScalar * lastDistance.intValue();
        int deltaDistance = distance - lastDistance.intValue();

        if (deltaDistance >= -negScale && deltaDistance <= posScale) {
          distance = lastDistance.intValue();
        }
      }

      SoundAlert alert = buildAlert(step, distance, updateType);

      if (alert != null) {
        queueAlert(alert);
      }
    }
  }

  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
  }

  /**
   * Turns on the sound of the navigation alerts.
   */
  public void unmute() {
    if (isSilent()) {
      this.volumeMode = 2;
      // Without a stored volume, use the highest one.
      if (this.volume == 0) {
        this.volume = getMaxVolume();
      }

      setRingerNormal();

      applyVolume();
      savePreferences();
    }
  }

  /**
   * Records the distance for the step and builds its alert without playing it.
   *
   * @param step the step to alert about
   * @param distance the distance to the step
   * @param updateType the update type of the step
   */
  public void recordAndAlert(GuidanceStep step, int distance, int updateType) {
    if (!isSilent()) {
      lastDistances.put(step, distance);
      // The built alert is not queued; this call only records the distance.
      buildAlert(step, distance, updateType);
    }
  }

  SoundAlert buildAlert(GuidanceStep step, int distance, int updateType) {
    RouteStep e = step.getRouteStep();
    SoundAlert alert = null;

    InstructionText message = null;
    if (step.getType() == 1) {
      message = createMessage(step, updateType, false);
      // Append the following maneuver to the message.
      if (message != null && step.hasSuccessor() && step.getSuccessor() != null) {
        InstructionText successorMessage = createTextMessage(step.getSuccessor(), true);
        if (successorMessage != null) {
          String presentMessage = message.getText();

          if (!step.hasCustomText()) {
            presentMessage = context.getString(R.string.now_then, presentMessage, successorMessage.getText());
          }

          VoiceMessage enclosing = VoiceMessage.combine(message.getVoiceMessage(),
              new PredefinedMessage(0), successorMessage.getVoiceMessage());

          message = new InstructionText(presentMessage, enclosing);
        }
      }
    } else if (step.getType() == 0 && distance >= 0) {
      String unit = speechFactory.getScale(distance, updateType).getText();

      InstructionText maneuver = createMessage(step, updateType, true);

      if (maneuver != null) {
        VoiceMessage maneuverMessage = maneuver.getVoiceMessage();

        DistanceMessage distanceMessage = new DistanceMessage(distance);
        VoiceMessage spokenMessage = VoiceMessage.combine(distanceMessage, maneuverMessage);

        message = new InstructionText(context.getString(R.string.approaching, unit, maneuver.getText()), spokenMessage);
      }

    } else if (step.getType() == 2) {
      message = createMessage(step, updateType, false);
    }

    if (message == null) {
      alert = null;
    } else {
      // The callback ties the alert to its step, which lets queueAlert compare route steps.
      alert = createAlert(message, toAlertPriority(step), e);
      if (alert != null) {
        alert.setCallback(step);
      }
    }

    return alert;
  }

  public boolean isSilent() {
    return volumeMode == 0;
  }

  public boolean isVibrateMode() {
    return volumeMode == 1;
  }

  public boolean isChimeMode() {
    return volumeMode == 2;
  }

  public int getVolumeMode() {
    return this.volumeMode;
  }

  public int getVolume() {
    return volume;
  }

  public int getMaxVolume() {
    // The maximum volume is fixed at 7 steps.
    int volume = 7;
    return volume;
  }

  /**
   * Clears all state.
   */
  public void clearHistory() {
    // Forgetting distances means the next alert for each step uses its raw distance.
    lastDistances.clear();
    defaultListener.stop();
  }

  public void announceWarningOne() {
    if (!isSilent()) {
      InstructionText instruction =
          new InstructionText(context.getString(R.string.provide_navigation_warning1),
                                new PredefinedMessage(1));

      SoundAlert alert = createAlert(instruction, 4, null);
      if (alert != null) {
        queueAlert(alert);
      }
    }
  }

  public void announceWarningTwo() {
    if (!isSilent()) {
      InstructionText instruction =
          new InstructionText(context.getString(R.string.provide_navigation_warning2),
                                new PredefinedMessage(2));

      SoundAlert alert = createAlert(instruction, 4, null);
      if (alert != null) {
        queueAlert(alert);
      }
    }
  }

  public void announceWarningThree() {
    if (!isSilent()) {
      InstructionText instruction =
          new InstructionText(context.getString(R.string.provide_navigation_warning3),
                                new PredefinedMessage(3));

      SoundAlert alert = createAlert(instruction, 3, null);
      if (alert != null) {
        queueAlert(alert);
      }
    }
  }
}
