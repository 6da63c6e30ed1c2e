/*
 * Passes each finished utterance id to the provider. The provider finishes queued generators ahead
 * of that id, resumes the matching one and starts the next synthesis.
 */
package app.speech;

import android.speech.tts.TextToSpeech;

class UtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
  final SpeechAlertProvider outer;

  UtteranceListener(SpeechAlertProvider outer) {
    this.outer = outer;
  }

  @Override public void onUtteranceCompleted(String utteranceId) {
    outer.removeUtterance(utteranceId);
  }
}
