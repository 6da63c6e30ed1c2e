/*
 * Exercises speech alerts under Robolectric shadows: one test makes text-to-speech write its file
 * into the app's private speech folder when only app storage has faked stats, the other plays a
 * prepared sound, cancels it and runs the main looper so the sound's end reaches the alert.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import java.io.File;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechAlertProviderTest {

  /** Without an SD card the instruction is synthesized into the app's own speech folder. */
  @Test
  public void withoutSdCardSpeechIsSynthesizedInTheAppFolder() {
    Application app = RuntimeEnvironment.getApplication();
    // Stats are registered only for the app's files directory, so that is the storage that looks
    // available.
    ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    SpeechAlertProvider provider = new SpeechAlertProvider(app);
    provider.initialize(null);
    // Calls the init listener directly with SUCCESS so the provider goes on as if the engine had
    // started.
    new TtsInitListener(provider, null).onInit(TextToSpeech.SUCCESS);
    assertNotNull(provider.createAlert(new InstructionText("Turn left", null), 0, null));
    File written = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        .getLastSynthesizeToFile();
    assertEquals(app.getDir("da_speech", Context.MODE_PRIVATE), written.getParentFile());
  }

  /**
   * Cancelling an alert that plays stops its sound, and the stopped sound's end leaves the alert
   * ready to play again.
   */
  @Test
  public void cancelStopsTheSoundAndLeavesTheAlertReady() throws Exception {
    // Every shadow player reports a 50 ms sound, and the create listener keeps the player the
    // alert makes so its state can be checked after cancel.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
    MediaPlayer[] players = new MediaPlayer[1];
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);
    AlertGenerator alert =
        new AlertGenerator("Turn left", "key", new Handler(Looper.getMainLooper()));
    alert.loadFile(File.createTempFile("alert", ".wav"));
    alert.resume();
    alert.play();
    alert.cancel();
    assertFalse(players[0].isPlaying());

    // The sound's timer reports its end to the main thread.
    ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
    // Polls up to 100 times at 50 ms, about five seconds, for the sound's end to be posted to the
    // main looper, then idle runs it.
    for (int i = 0; i < 100 && looper.isIdle(); i++) {
      Thread.sleep(50);
    }
    looper.idle();
    assertFalse(alert.isFinished());
  }
}
