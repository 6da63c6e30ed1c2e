package app.speech;

import android.content.Context;
import android.os.Handler;
import android.os.StatFs;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import brut.gmm.Entry;
import app.core.LruCache;
import app.diagnostics.MapsLog;
import app.navigation.RouteStep;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/** Creates {@link SoundAlert}s using the Android TTS engine.  */
public class SpeechAlertProvider implements AlertProvider {
  private final Context context;
  private Handler handler;

  private TtsEngine engine;
  private Locale locale;
  private volatile boolean initialized;
  private volatile boolean available;

  @SuppressWarnings("unchecked")
  final ArrayList /*<String>*/ cachedFilenames = new ArrayList(7);
  private final LinkedList pending = new LinkedList();
  private final LruCache cache =
      new AlertGeneratorCache(this, 6);

  private boolean useSdCard;

  /**
   * Creates a text-to-speech instruction generator.
   */
  public SpeechAlertProvider(Context context) {
    this.context = context;
    this.handler = new Handler();
    for (int i = 0; i <= 6; i++) {
      cachedFilenames.add("._speech_nav_" + i + ".wav");
    }

    if (MapsLog.isExternalStorageMounted()) {
      useSdCard = true;
    }
  }

  /** Retrieves the local output file for the specified resource.  */
  private File getOutputFile(String resource, boolean useSdCard) {
    File outputFile;
    if (useSdCard) {
      outputFile = new File(MapsLog.cacheDir, resource);
    } else {
      // The TTS engine writes through a descriptor opened here, so the folder stays private.
      File localDir = context.getDir("da_speech", Context.MODE_PRIVATE);
      outputFile = new File(localDir, resource);
    }
    return outputFile;
  }

  /**
   * Builds an SSML string from an annotated string that may include phonetic
   * pronunciation guides within curly braces.
   */
  static String buildSsml(String input, Locale locale) {
    String preprocessed = input.replace("</", "<|").replace("/", "<break time=\"100ms\"/>").replace("<|", "</").replace('-', ' ').replace('(', ' ').replace(')', ' ');
    StringBuilder output = buildSsmlHeader(locale);
    int inRead = 0;
    int inIndex = preprocessed.indexOf("{{");
    while (inIndex >= 0) {
      output.append(preprocessed, inRead, inIndex);
      inRead = preprocessed.indexOf("}}",
          inIndex + "{{".length());
      if (inRead < 0) {
        break;
      }

      // Write the phoneme to the output.
      output.append("<phoneme ph=\"");
      appendCharRefs(preprocessed,
          inIndex + "{{".length(), inRead, output);
      output.append("\"/>");

      // Advance the index past the ending marker.
      inRead += "}}".length();
      inIndex = preprocessed.indexOf("{{", inRead);
    }
    if (inRead >= 0) {
      output.append(preprocessed, inRead, preprocessed.length());
    }
    output.append("</speak>");
    return output.toString();
  }

  private static StringBuilder buildSsmlHeader(Locale locale) {
    Locale ttsLocale = Entry.onSetTtsLanguage(locale);
    StringBuilder builder = new StringBuilder("<?xml version=\"1.0\"?>\n<speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.w3.org/2001/10/synthesis http://www.w3.org/TR/speech-synthesis/synthesis.xsd\" xml:lang=\"");
    if (ttsLocale == null || TextUtils.isEmpty(ttsLocale.getLanguage())) {
      builder.append("en");
    } else {
      builder.append(ttsLocale.getLanguage());
      if (!TextUtils.isEmpty(ttsLocale.getCountry())) {
        builder.append('-').append(ttsLocale.getCountry());
      }
    }
    return builder.append("\">");
  }

  /** Handles callback from TTS engine initialization.  */
  synchronized void onEngineInit(int status, SpeechInitListener listener) {
    MapsLog.logInfo("Android TTS initialized: version " + status);
    this.locale = Locale.getDefault();
    int langResult = engine.setLanguage(Entry.onSetTtsLanguage(locale));
    boolean languageOk = (langResult != TextToSpeech.LANG_NOT_SUPPORTED)
        && (langResult != TextToSpeech.LANG_MISSING_DATA);
    this.available = (engine.setUtteranceListener(new UtteranceListener(this))
            == TextToSpeech.SUCCESS)
        && languageOk;
    this.initialized = true;
    if (listener != null) {
      if (this.available) {
        listener.onResult(0);
      } else {
        if (langResult == TextToSpeech.LANG_MISSING_DATA) {
          listener.onResult(1);
        } else {
          listener.onResult(2);
        }
      }
    }
  }

  /** Initializes Android TTS dependencies.  */
  private synchronized void initEngine(
      SpeechInitListener listener, TtsEngine engine) {
    this.engine = engine;
    this.engine.init(new TtsInitListener(this, listener));
  }

  /** Adds a spoken {@code AlertGenerator} to the Android queue.  */
  private synchronized void enqueue(AlertGenerator alert) {
    pending.add(alert);
    if (pending.size() == 1) {
      // Queue was empty, so need to explicitly kick off processing.
      processQueue();
    }
  }

  /**
   * Advances the speech queue when a particular utterance has finished.
   */
  synchronized void removeUtterance(String utteranceId) {
    AlertGenerator head = null;
    boolean duplicate = false;
    while ((!duplicate) && (pending.size() > 0)) {
      head = (AlertGenerator)pending.removeFirst();
      duplicate = head.getSourceKey().equals(utteranceId);
      if (!duplicate) {
        head.finish();
        head = null;
      }
    }
    if (duplicate) {
      head.resume();
      processQueue();
    }
  }

  /**
   * Converts the input buffer to Unicode character references, and appends
   * the results to the output buffer. For example, '100' is encoded as '&#49;'
   * followed by '&#48;' followed by '&#48;'.
   */
  private static void appendCharRefs(
      String source, int start, int end, StringBuilder out) {
    for (int i = start; i < end; i++) {
      out.append("&#");
      out.append(Integer.toString(source.charAt(i)));
      out.append(';');
    }
  }

  /**
   * Synchronously checks if storage is available and at least 0.5MB
   * of disk space is free.
   */
  private boolean hasSpace(boolean useSdCard) {
    try {
      StatFs statFs = useSdCard ? createSdCardStat() : createInternalStat();
      long statSize = statFs.getBlockSize();
      long freeBlocks = statFs.getAvailableBlocks();
      return (freeBlocks * statSize) > 524288L;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * If there are items in the queue, the SD card and internal storage
   * are checked for space. If storage is available, synthesis takes place.
   */
  private synchronized void processQueue() {
    if (pending.size() == 0) {
      return;
    }

    AlertGenerator head = (AlertGenerator) pending.getFirst();
    String sourceKey = head.getSourceKey();

    if (this.useSdCard && !hasSpace(true)) {
      MapsLog.logError("TTS Synthesis failed: SDCard is full or unavailable");
      this.useSdCard = false;
    }

    if (!this.useSdCard && !hasSpace(false)) {
      MapsLog.logError("TTS Synthesis failed: App storage is full or unavailable");
      stop();
      available = false;
    } else {
      File file = getOutputFile(head.getSourceKey(), useSdCard);
      head.loadFile(file);
      int ttsResult =
          engine.synthesizeToFile(head.getSourceName(), sourceKey, file.getAbsolutePath());
      if (ttsResult != TextToSpeech.SUCCESS) {
        // Another error may come as a result of processQueue() for the new item.
        MapsLog.logError("TTS Synthesis failed: " + ttsResult);
        pending.removeFirst();
        head.finish();
        processQueue();
      }
    }
  }

  @Override public synchronized SoundAlert createAlert(
      InstructionText text, int soundId, RouteStep step) {
    if (!this.initialized || !this.available) {
      return null;
    }
    AlertGenerator generator = (AlertGenerator)cache.get(text);
    if ((generator == null) || generator.isFinished()) {
      String synth = buildSsml(text.getText(), this.locale);
      String filename = (String)cachedFilenames.remove(cachedFilenames.size() - 1);
      generator = new AlertGenerator(synth, filename, handler);
      cache.put(text, generator);
      enqueue(generator);
    }

    return generator;
  }

  @Override public synchronized void stop() {
    if (this.initialized && this.available && (pending.size() > 0)) {
      this.engine.stop();
      for (Object item : pending) {
        ((AlertGenerator) item).finish();
      }
      pending.clear();
    }
  }

  /**
   * Initializes the default TTS engine.
   */
  public void initialize(SpeechInitListener callback) {
    initEngine(callback, new AndroidTtsEngine(this.context));
  }

  /**
   * Releases held resources. Do not reuse this object after calling this.
   */
  @Override public void release() {
    if (this.engine != null) {
      this.engine.stop();
      this.engine.shutdown();
    }
  }

  protected StatFs createSdCardStat() {
    return new StatFs(MapsLog.externalStorage);
  }

  protected StatFs createInternalStat() {
    return new StatFs(context.getFilesDir().getAbsolutePath());
  }
}
