package R;

import java.util.Vector;

/**
 * The program's event and error log. An event is a short code naming the area (4 directions, 67
 * layers, 71 labs, ...), an action and optional data; errors carry a tag and the error. Events and
 * errors go to every listener; errors are also recorded in ErrorLog, the ones the caller went on
 * past (warn, logWarning) as ignored. With echo on (configure), everything is also written to the
 * system log.
 */
public final class Log2 {
  /** Receives what is logged. */
  public interface Listener {
    void onEvent(short code, String action, String data);

    void onError(String tag, Throwable error, boolean ignored);
  }

  /** Separates the "key=value" parts that join and format build. */
  public static final String SEPARATOR = "|";

  private static final Vector listeners = new Vector();
  private static boolean echo;
  private static short level;

  private Log2() {
  }

  /**
   * Sets whether records are echoed to the system log, and adds listener where it is not null.
   */
  public static void configure(boolean echoToSystemLog, Listener listener) {
    echo = echoToSystemLog;
    if (listener != null) {
      addListener(listener);
    }
  }

  /** The log format level that listeners put on the records they send. */
  public static void setLevel(short logLevel) {
    level = logLevel;
  }

  public static short getLevel() {
    return level;
  }

  public static void addListener(Listener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) {
        listeners.addElement(listener);
      }
    }
  }

  /** Makes listener the only listener. */
  public static void setListener(Listener listener) {
    synchronized (listeners) {
      listeners.removeAllElements();
      listeners.addElement(listener);
    }
  }

  public static void removeListener(Listener listener) {
    synchronized (listeners) {
      listeners.removeElement(listener);
    }
  }

  private static Listener[] listeners() {
    synchronized (listeners) {
      Listener[] copy = new Listener[listeners.size()];
      listeners.copyInto(copy);
      return copy;
    }
  }

  // ---- events

  /** Logs an event; null data is sent as "". */
  public static void log(short code, String action, String data) {
    String d = data == null ? "" : data;
    if (echo) {
      android.util.Log.d("Log2", code + " " + action + " " + d);
    }
    Listener[] all = listeners();
    for (int i = 0; i < all.length; i++) {
      all[i].onEvent(code, action, d);
    }
  }

  public static void log(short code, String action) {
    log(code, action, "");
  }

  public static void logEvent(short code, String action, String data) {
    log(code, action, data);
  }

  public static void logEvent(short code) {
    log(code, "", "");
  }

  public static void event(short code, String action, String data) {
    log(code, action, data);
  }

  public static void write(short code, String action, String data) {
    log(code, action, data);
  }

  public static void logPair(short code, String action, String data) {
    log(code, action, data);
  }

  public static void logWithParams(short code, String action, String params) {
    log(code, action, params);
  }

  public static void count(short code, String action) {
    log(code, action, "");
  }

  public static void record(short code, String action) {
    log(code, action, "");
  }

  public static void logCode(short code, String action) {
    log(code, action, "");
  }

  /** Logs a debug flag as event 69 with "t" or "f"; a non-null note is the data. */
  public static void logFlag(boolean flag, String note) {
    log((short) 69, flag ? "t" : "f", note);
  }

  /** Writes a note to the system log when echo is on; listeners get nothing. */
  public static void logVerbose(String tag, String message) {
    if (echo) {
      android.util.Log.v(tag, message);
    }
  }

  public static void reportEvent(String tag, String message) {
    logVerbose(tag, message);
  }

  // ---- errors

  private static void report(String tag, Throwable error, boolean ignored) {
    if (echo) {
      android.util.Log.w(tag, error);
    }
    ErrorLog.record(tag, error, ignored);
    Listener[] all = listeners();
    for (int i = 0; i < all.length; i++) {
      all[i].onError(tag, error, ignored);
    }
  }

  public static void error(String tag, Throwable error) {
    report(tag, error, false);
  }

  public static void log(String tag, Throwable error) {
    report(tag, error, false);
  }

  public static void logError(String tag, Throwable error) {
    report(tag, error, false);
  }

  public static void logException(String tag, Throwable error) {
    report(tag, error, false);
  }

  public static void logThrowable(String tag, Throwable error) {
    report(tag, error, false);
  }

  public static void severe(String tag, Throwable error) {
    report(tag, error, false);
  }

  public static void fatal(String tag, Throwable error) {
    report(tag, error, false);
  }

  public static void logFatal(String tag, Throwable error) {
    report(tag, error, false);
  }

  public static void warn(String tag, Throwable error) {
    report(tag, error, true);
  }

  public static void logWarning(String tag, Throwable error) {
    report(tag, error, true);
  }

  // ---- event data

  /** Joins "key=value" parts with "|"; null parts are skipped. */
  public static String join(String[] parts) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] == null) {
        continue;
      }
      if (out.length() > 0) {
        out.append(SEPARATOR);
      }
      out.append(parts[i]);
    }
    return out.toString();
  }

  public static String joinParams(String[] parts) {
    return join(parts);
  }

  public static String joinFields(String[] parts) {
    return join(parts);
  }

  public static String format(String[] parts) {
    return join(parts);
  }

  public static String formatParams(String[] parts) {
    return join(parts);
  }

  public static String encodeParams(String[] parts) {
    return join(parts);
  }

  public static String joinTags(String[] parts) {
    return join(parts);
  }
}
