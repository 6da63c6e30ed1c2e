package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import java.io.File;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechAlertProviderTest {

  /** Without an SD card the instruction is synthesized into the app's own speech folder. */
  @Test
  public void withoutSdCardSpeechIsSynthesizedInTheAppFolder() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
    ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
    SpeechAlertProvider provider = new SpeechAlertProvider(app);
    provider.initialize(null);
    new TtsInitListener(provider, null).onInit(TextToSpeech.SUCCESS);
    assertNotNull(provider.createAlert(new InstructionText("Turn left", null), 0, null));
    File written = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        .getLastSynthesizeToFile();
    assertEquals(app.getDir("da_speech", Context.MODE_PRIVATE), written.getParentFile());
  }
}
