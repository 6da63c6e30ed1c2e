package app.speech;

/** Like {@link android.speech.tts.TextToSpeech.OnInitListener}  */
public interface SpeechInitListener {
  void onResult(int initState);
}
