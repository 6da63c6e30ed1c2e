package R;

import java.util.Vector;

/**
 * Collects the errors that parts of the program report and hands them, on flush, to the installed
 * ErrorLogger. A report holds the caller's type string, the error, and whether the caller went on
 * regardless (ignored). At most MAX_PENDING reports wait; older ones are dropped first.
 * Components that are alive (overlays, layers, editors) register themselves, so an out-of-memory
 * report names what was showing.
 */
public final class ErrorLog {
  public static final int MAX_PENDING = 50;

  private static final Vector pending = new Vector();
  private static final Vector components = new Vector();
  private static ErrorLogger logger;

  private ErrorLog() {
  }

  /** Installs where flushed reports go; null drops them. */
  public static synchronized void setLogger(ErrorLogger errorLogger) {
    logger = errorLogger;
  }

  /** Records an error the caller could not handle. */
  public static void error(String type, Throwable error) {
    record(type, error, false);
  }

  /** Records an error the caller caught and went on past. */
  public static void warn(String type, Throwable error) {
    record(type, error, true);
  }

  static synchronized void record(String type, Throwable error, boolean ignored) {
    if (pending.size() >= MAX_PENDING) {
      pending.removeElementAt(0);
    }
    pending.addElement(new Object[] {type, error, Boolean.valueOf(ignored)});
  }

  /** Records that memory ran out, naming the registered components. */
  public static void reportOutOfMemory() {
    StringBuffer names = new StringBuffer("OutOfMemory");
    synchronized (ErrorLog.class) {
      for (int i = 0; i < components.size(); i++) {
        names.append(i == 0 ? ": " : ", ").append(components.elementAt(i).getClass().getName());
      }
    }
    record("OOM", new OutOfMemoryError(names.toString()), false);
  }

  /** Sends the waiting reports to the logger, oldest first, and forgets them. */
  public static void flush() {
    Object[] reports;
    ErrorLogger target;
    synchronized (ErrorLog.class) {
      reports = new Object[pending.size()];
      pending.copyInto(reports);
      pending.removeAllElements();
      target = logger;
    }
    if (target == null) {
      return;
    }
    for (int i = 0; i < reports.length; i++) {
      Object[] r = (Object[]) reports[i];
      target.log((String) r[0], (Throwable) r[1], ((Boolean) r[2]).booleanValue());
    }
  }

  public static synchronized int getPendingCount() {
    return pending.size();
  }

  /** A flag kept in the installed context's settings; fallback where it is absent. */
  public static boolean getBoolean(String key, boolean fallback) {
    AppContext context = AppContext.getInstance();
    return context == null ? fallback : context.getBoolean(key, fallback);
  }

  /** Stores a flag in the installed context's settings, so it survives a restart. */
  public static void putBoolean(String key, boolean value) {
    AppContext.getInstance().setProperty(key, String.valueOf(value));
  }

  /** Adds a live component; registering twice keeps one entry. */
  public static synchronized void register(Object component) {
    if (!components.contains(component)) {
      components.addElement(component);
    }
  }

  public static synchronized void unregister(Object component) {
    components.removeElement(component);
  }
}
