/*
 * Abstracts the text-to-speech calls the provider needs so the platform engine can be swapped. The
 * int results are platform status codes, which callers compare against TextToSpeech constants.
 */
package app.speech;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Shim layer for text-to-speech engine.
 */
public interface TtsEngine {
  public int setUtteranceListener(TextToSpeech.OnUtteranceCompletedListener listener);
  public int synthesizeToFile(String text, String utteranceId, String filename);
  public int setLanguage(Locale language);
  public void shutdown();
  public void init(TextToSpeech.OnInitListener listener);
  public int stop();
}
