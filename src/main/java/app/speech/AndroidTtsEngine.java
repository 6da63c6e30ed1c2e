/*
 * Adapts the platform TextToSpeech to the TtsEngine shim so the provider can drive it through the
 * interface. The platform engine is created lazily by init, and every other method forwards to it,
 * so init must run before any of them.
 */
package app.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Text-to-Speech engine that forwards methods to the {@link TextToSpeech}
 * engine.
 */
class AndroidTtsEngine implements TtsEngine {
  private final Context context;
  private TextToSpeech tts;

  AndroidTtsEngine(Context context) {
    this.context = context;
  }

  @Override public int setUtteranceListener(
      TextToSpeech.OnUtteranceCompletedListener listener) {
    return tts.setOnUtteranceCompletedListener(listener);
  }

  @SuppressWarnings("unchecked")
  @Override public int synthesizeToFile(
      String text, String utteranceId, String filename) {
    @SuppressWarnings("rawtypes")
    HashMap<String, String> params = new HashMap(1);
    // The id goes under the platform's utterance-id parameter key, so the completion listener
    // later receives this same id.
    params.put("utteranceId", utteranceId);
    return tts.synthesizeToFile(text, params, filename);
  }

  @Override public int setLanguage(Locale language) {
    return tts.setLanguage(language);
  }

  @Override public void shutdown() {
    tts.shutdown();
  }

  @Override public void init(TextToSpeech.OnInitListener listener) {
    // Only the first call builds the engine; later calls keep it and ignore their listener.
    if (this.tts == null) {
      this.tts = new TextToSpeech(context, listener);
    }
  }

  @Override public int stop() {
    return tts.stop();
  }
}
