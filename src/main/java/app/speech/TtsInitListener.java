/*
 * Forwards the platform engine's init status to the provider, together with the caller's listener,
 * which the provider later tells the outcome.
 */
package app.speech;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TextToSpeech.OnInitListener {
  final SpeechAlertProvider outer;
  final SpeechInitListener listener;

  TtsInitListener(SpeechAlertProvider outer, SpeechInitListener listener) {
    this.outer = outer;
    this.listener = listener;
  }

  @Override public void onInit(int status) {
    outer.onEngineInit(status, this.listener);
  }
}
