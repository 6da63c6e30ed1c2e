package app.speech;

import android.os.Handler;

import app.diagnostics.MapsLog;
import app.navigation.RouteStep;

import java.io.File;
import java.util.Locale;

public class SpeechPlayer implements AlertProvider {
  private CannedSpeechBundle bundle;
  private final Handler handler;

  /**
   * Creates a new speech player and loads the speech bundle for the
   * current locale.
   */
  public SpeechPlayer() {
    BundleLoader loader = BundleLoader.getInstance();
    // new Handler() binds to the Looper of the thread running this constructor.
    handler = new Handler();

    // If the external drive is not mounted, then we cannot use this player
    if (!MapsLog.isExternalStorageMounted()) {
      // A null bundle makes createAlert() return null for every instruction.
      bundle = null;
      return;
    }

    // Load the bundle for the current locale
    bundle = loader.load(Locale.getDefault(), new InstructionTracker(this));
  }

  // Helper method for creating all the individual alerts
  private SoundAlert resolveSound(VoiceMessage message) {
    // A composite is resolved part by part. One missing part makes the whole composite null rather
    // than playing it partly.
    if (message instanceof CompositeMessage) {
      VoiceMessage[] messages = ((CompositeMessage) message).getMessages();
      SoundAlert[] sounds = new SoundAlert[messages.length];
      for (int i = 0; i < messages.length; ++i) {
        sounds[i] = resolveSound(messages[i]);
        if (sounds[i] == null) {
          MapsLog.logError("No voice instruction defined for:" + messages[i]);
          return null;
        }
      }
      // A single part is returned directly, without a SequenceAlert wrapper.
      return sounds.length == 1 ? sounds[0] : new SequenceAlert(sounds);
    }

    // Look up the sound file for a single message
    SoundAlert sound;
    // bundle is non-null here because createAlert() checks it before calling.
    File file = bundle.fileFor(message);
    if (file != null) {
      sound = MediaSoundAlert.createFromFile(file, handler);
    } else {
      MapsLog.logInfo("Cannot find sound for a message: " + message);
      sound = null;
    }
    return sound;
  }

  /**
   * Synchronized with createAlert() so a bundle swap never interleaves with a lookup.
   */
  synchronized void setBundle(CannedSpeechBundle bundle) {
    this.bundle = bundle;
  }

  @Override
  public void stop() {
  }

  @Override
  public void release() {
  }

  @Override
  public synchronized SoundAlert createAlert(InstructionText text, int distance, RouteStep step) {
    if (bundle == null) {
      return null;
    }
    VoiceMessage message = text.getVoiceMessage();
    return message == null ? null : resolveSound(message);
  }
}
