package app.speech;

import android.content.Context;
import android.content.SharedPreferences;

import app.diagnostics.MapsLog;
import net.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Finds the voice bundle for a locale: loads the one on storage and asks the server (request 39)
 * for a new one when there is none, or when it is due for a check. The bundle descriptions
 * (VoiceBundle.toString) are kept in the "voice_bundles" preferences, one per locale name.
 */
public class BundleLoader {
  /** Bundles live here, each in a directory named after its locale and id. */
  public static final String bundleDir = MapsLog.appDataDir + "/voice/";

  private static BundleLoader instance;

  private final RequestQueue queue;
  private final SharedPreferences prefs;
  /** The stored bundle whose check was last asked for. */
  private VoiceBundle checking;

  BundleLoader(RequestQueue queue, Context context) {
    this.queue = queue;
    this.prefs = context.getSharedPreferences("voice_bundles", Context.MODE_PRIVATE);
  }

  /**
   * Sets up the loader that getInstance answers, on this queue and the context's preferences.
   */
  public static synchronized void load(RequestQueue queue, Context context) {
    instance = new BundleLoader(queue, context);
  }

  public static synchronized BundleLoader getInstance() {
    return instance;
  }

  /**
   * Answers the bundle already on storage for the locale, or null. When there is none, or it is
   * stale, a request for it is queued; the listener hears of a new bundle or of a failure. An
   * expired bundle is asked for as if there were none, so the server sends it again.
   */
  public CannedSpeechBundle load(Locale locale, BundleLoadListener listener) {
    VoiceBundle existing = find(locale);
    CannedSpeechBundle loaded = null;
    if (existing != null) {
      loaded = open(existing);
      if (loaded == null || existing.isExpired()) {
        existing = null;
      }
    }
    if (existing == null || existing.isStale()) {
      checking = existing;
      queue.enqueue(new VoiceBundleRequest(this, locale, existing, listener));
    }
    return loaded;
  }

  private VoiceBundle find(Locale locale) {
    String description = prefs.getString(locale.toString(), null);
    return description == null ? null : VoiceBundle.parse(description);
  }

  private void save(VoiceBundle bundle) {
    prefs.edit().putString(bundle.getName(), bundle.toString()).commit();
  }

  private static CannedSpeechBundle open(VoiceBundle bundle) {
    File file = bundle.getInstructionsFile();
    if (!file.exists()) {
      return null;
    }
    try {
      return new CannedSpeechBundle(file);
    } catch (IOException e) {
      MapsLog.logInfo("Unable to load voice bundle " + bundle + ": " + e);
      return null;
    }
  }

  /**
   * The server named a new bundle. It is recorded for its locale and, once its instructions file
   * is on storage with the given length, handed to the listener; otherwise the listener hears of
   * a failure.
   */
  void onBundleDownloaded(VoiceBundle bundle, long size, BundleLoadListener listener) {
    bundle.markDownloaded();
    save(bundle);
    CannedSpeechBundle loaded =
        bundle.getInstructionsFile().length() == size ? open(bundle) : null;
    if (loaded == null) {
      notifyFailure(listener);
    } else if (listener != null) {
      listener.onBundleLoaded(loaded);
    }
  }

  /**
   * The bundle on storage is current: the request marked it checked, and that is stored.
   */
  void onNotModified() {
    if (checking != null) {
      save(checking);
    }
  }

  void notifyFailure(BundleLoadListener listener) {
    if (listener != null) {
      listener.onLoadFailed();
    }
  }
}
