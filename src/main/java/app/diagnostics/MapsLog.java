package app.diagnostics;

import net.RequestQueue;

import R.AppContext;
import platform.AndroidAppContext;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import app.event.EventLog;
import app.event.ExceptionEvent;
import app.event.MessageEvent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Logging helpers together with the storage paths and URLs used by Maps.
 */
public class MapsLog {

  // Cache the constants necessary for the cache files that Maps
  // works with.
  public static final String externalStorage =
      Environment.getExternalStorageDirectory().getPath();
  /**
   * Paths are built once at class load, so a later change of the storage directory is not
   * reflected.
   */
  public static final String appDataDir =
      externalStorage + "/Android/data/com.example.mapsmod";
  public static final String debugDir = appDataDir + "/debug";
  public static final String cacheDir = appDataDir + "/cache";

  // Flag to know whether or not we enabled debug mode.
  private static boolean debugEnabled = false;

  // Count the number of events reported so far.
  private static int logCount = 0;
  private static String versionString;

  /**
   * Prevents instantiation.
   */
  private MapsLog() { }

  /**
   * Enables log messages for debugging purposes.
   */
  public static void enableDebug() {
    debugEnabled = true;
  }

  /**
   * Logs a message with the default tag of "MapsNavigation".
   *
   * @param message a static message we want to log locally.
   */
  public static void logInfo(String message) {
    logDebug("MapsNavigation", message);
  }

  /**
   * Logs a message to logcat in debug mode, otherwise to standard output,
   * and records it in the event log.
   *
   * @param tag Tag for the log message.
   * @param message Debug string to log.
   */
  public static void logDebug(String tag, String message) {
    if (debugEnabled) {
      Log.v(tag, message);
    } else {
      System.out.println(tag + ": " + message);
    }
    EventLog.logEvent(new MessageEvent(tag, message));
  }


  /**
   * Verbose logging is disabled; this method does nothing.
   *
   * @param tag Tag for the message.
   * @param message Verbose string to log.
   */
  public static void logVerbose(String tag, String message) {
  }


  /**
   * Logs an exception message. These go to "MapsNavigation" only.
   *
   * @param message A message describing the exception cause.
   * @param throwable the thrown exception.
   */
  public static void logException(String message, Throwable throwable) {
    // Outside debug mode the stack trace goes to standard error. In both modes the exception
    // reaches the event log.
    if (!debugEnabled) {
      System.err.println(message);
      System.err.println(Log.getStackTraceString(throwable));
    } else {
      Log.e("MapsNavigation", message, throwable);
    }
    EventLog.logEvent(new ExceptionEvent(throwable));
  }


  /**
   * Logs an error message with the tag "MapsNavigation".
   *
   * @param message error message to log.
   */
  public static void logError(String message) {
    if (debugEnabled) {
      Log.e("MapsNavigation", message);
    } else {
      System.err.println(message);
    }
    EventLog.logEvent(new MessageEvent("MapsNavigation", message));
  }

  public static boolean isExternalStorageMounted() {
    return Environment.getExternalStorageState()
        .equals(Environment.MEDIA_MOUNTED);
  }
  // Cache the boolean for determining if we are being started
  // in the allowed package so we don't have to always go through
  // from context every time.
  private static Boolean cachedPackageCheck;
  public static boolean isGoogleMapsPackage(Context context) {
    // Computed once per process, so the first context passed decides the answer for all later
    // calls.
    if (cachedPackageCheck == null) {
      cachedPackageCheck = isKnownPackage(context);
    }
    return cachedPackageCheck;
  }

  private static boolean isKnownPackage(Context context) {
    String packageName = context.getPackageName();
    if (!packageName.equals("com.example.mapsmod")) {
      // This package is accepted without an error log but still yields false.
      if (!packageName.equals("com.google.android.maps.driveabout")) {
        logError("Running in unknown package: " + packageName);
      }
      return false;
    }
    return true;
  }

  // Allow recursive deletes, but only within external storage.
  public static boolean deleteRecursively(File directory) {

    // Refuses any path outside external storage, judged by a prefix match on the absolute path.
    if (!directory.getAbsolutePath().startsWith(externalStorage)) {
      return false;
    }

    boolean success = true;
    try {
      if (directory.exists() && directory.isDirectory()) {
        File[] files = directory.listFiles();
        boolean currentSuccess;
        for (File file : files) {
          if (file.isDirectory()) {
            currentSuccess = deleteRecursively(file);
          } else {
            currentSuccess = file.delete();
          }
          // Keeps deleting after a failure and returns false if any entry could not be deleted.
          success = currentSuccess && success;
        }
        // The directory is deleted last, after its contents, since deleting a non-empty directory
        // fails.
        success = directory.delete() && success;
      } else {
        // A missing path or a plain file counts as failure.
        success = false;
      }
    } catch (SecurityException ex) {
      success = false;
    }

    return success;
  }

  /**
   * Returns the version string followed by the build number suffix.
   */
  public static String getBuildId() {
    // Cached after the first call. "4305".substring(2) is "05", so version name "1.2" gives
    // "1.2.05".
    if (versionString == null) {
      versionString = AppContext.getInstance().getVersionName() 
          + "." + "4305".substring(2);
    }
    return versionString;
  }

  /**
   * Sends an internal message to the logging system.
   *
   * @param tag identifying the context of the message.
   * @param message describing a particular event to log.
   */
  public static void reportEvent(String tag, String message) {
    RequestQueue rl = RequestQueue.getInstance();
    if (rl != null && tag != null && message != null) {
      // Counted before the cap check, so only the first 10 events with a queue and non-null
      // arguments are sent; later ones are dropped.
      ++logCount;
      if (logCount > 10) {
        return;
      }
      ByteArrayOutputStream b = new ByteArrayOutputStream(512);
      DataOutputStream d = new DataOutputStream(b);
      // Three UTF strings in this order: the header, then "DA", then the message.
      try {
        // Format: DA:<tag> #<build> Q=Y
        d.writeUTF(new StringBuilder(128)
            .append("DA:")
            .append(tag)
            .append(" #")
            .append("4305")  
            .append(" Q=Y")
            .toString());

        d.writeUTF("DA");

        d.writeUTF(message);
      } catch (IOException ignore) {
      }
      rl.enqueue(8, b.toByteArray(), true, false);
    }
  }

  public static String getMapsUrl() {
    return AndroidAppContext.getServerAddress();
  };

  public static String getSupportUrl() {
    return "http://www.google.com/support/mobile/bin/topic.py"
        + "?topic=25480";
  }

  public static String getTermsUrl() {
    // The hl value comes from getLanguageCode, so Bokmal users request "no".
    return "http://m.google.com/tospage?hl=" + getLanguageCode();
  }

  public static String getLegalNoticesUrl() {
    return "http://m.google.com/legalnotices?hl=" + getLanguageCode();
  }

  public static String getPrivacyUrl() {
    return "http://m.google.com/privacy?hl=" + getLanguageCode();
  }

  // Get the language code, replacing "nb" with "no" for
  // Norwegian Bokmal.
  public static String getLanguageCode() {
    String language = AppContext.getLanguage();
    // Any code starting with "nb", e.g. "nb_NO", returns "no"; other codes such as "nn" pass
    // through unchanged.
    return language.startsWith("nb") ? "no" : language;
  }
}
