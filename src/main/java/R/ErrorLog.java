package R;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import store.ByteCache;

/**
 * Collects the errors that parts of the program report and hands them, on flush, to the installed
 * ErrorLogger. A report holds the caller's type string, the error, and whether the caller went on
 * regardless (ignored). At most MAX_PENDING reports wait; older ones are dropped first.
 * Components that are alive (overlays, layers, editors) register themselves, so an out-of-memory
 * report names what was showing.
 *
 * <p>It also opens stored records for reading, as DataInput, from the installed context's store
 * (AppContext.getStore) or a given ByteCache: readData, load and readString read a preference
 * (written with put and commit); open, openStore, read, openInput and find read a block (written
 * with write). Each gives null where nothing is stored.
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

  // ---- stored records

  /** The preference of the installed context's store, or null. */
  public static DataInput readData(String key) {
    return toInput(AppContext.getInstance().getStore().get(key));
  }

  public static DataInput load(String key) {
    return readData(key);
  }

  /**
   * The preference read as one string written with writeUTF; null where it is absent or cannot be
   * read (which is recorded).
   */
  public static String readString(String key) {
    DataInput in = readData(key);
    if (in == null) {
      return null;
    }
    try {
      return in.readUTF();
    } catch (IOException e) {
      warn(key, e);
      return null;
    }
  }

  /** The block of the installed context's store, or null. */
  public static DataInput open(String name) {
    return openInput(AppContext.getInstance().getStore(), name);
  }

  public static DataInput openStore(String name) {
    return open(name);
  }

  public static DataInput read(String name) {
    return open(name);
  }

  /** The block of that name in cache, or null. */
  public static DataInput openInput(ByteCache cache, String name) {
    return toInput(cache.read(name));
  }

  public static DataInput read(ByteCache cache, String name) {
    return openInput(cache, name);
  }

  public static DataInput find(ByteCache cache, String name) {
    return openInput(cache, name);
  }

  private static DataInput toInput(byte[] data) {
    return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
  }
}
