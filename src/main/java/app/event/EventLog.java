package app.event;

import android.content.Context;
import android.os.Build;

import app.diagnostics.MapsLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Abstract base class for a log of {@link Event}s.
 */
public abstract class EventLog {
  private static EventLog instance;
  protected final Context context;

  public EventLog(Context context) {
    this.context = context;
  }

  public abstract List getEvents();

  public abstract void add(Event event);

  /**
   * Escapes special characters in an XML attribute.
   */
  public static String escapeAttribute(String value) {
    // '&' is replaced first, otherwise the '&' in "&apos;" would be escaped again. "<" is not
    // allowed in attribute values, and "'" must be escaped because attributes are written in
    // single quotes. Null is written as the text "null".
    return value == null ? "null"
        : value.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
  }

  /**
   * Escapes special characters in an XML text node.
   */
  protected static String escapeText(String value) {
    // '&' is replaced first for the same reason as in escapeAttribute.
    return value == null ? "null" : value.replace("&", "&amp;").replace("<", "&lt;");
  }

  /**
   * Adds the event to the current log, if there is one.
   */
  public static void logEvent(Event event) {
    // Events are dropped while no instance is set.
    if (instance != null) instance.add(event);
  }

  /**
   * The name the navigation code records its events under: same as logEvent.
   */
  public static void record(Event event) {
    logEvent(event);
  }

  /**
   * The name the vector map activity logs its events under: same as logEvent.
   */
  public static void log(Event event) {
    logEvent(event);
  }

  public static EventLog getInstance() {
    return instance;
  }

  /**
   * Installing a log is not supported, so this does nothing.
   */
  public static void setInstance(EventLog eventLog) {
  }

  /**
   * Saves the contents of the event log to a file.
   */
  public void dump() {
    try {
      String dateStr = new SimpleDateFormat("yyyy-MM-dd_kk.mm.ss").format(new Date());
      File outFile = new File(MapsLog.debugDir, "event-" + dateStr + ".xml");
      writeToFile(outFile);
      MapsLog.logInfo("Dumped events to: " + outFile);
    } catch (IOException e) {
      MapsLog.logException("Unable to dump event log to file", e);
    }
  }

  protected void writeHeader(BufferedWriter w) throws IOException {
    w.write("<event-log>\n");
    w.write("<app-info " +
        "version='" + MapsLog.getBuildId() + "' " +
        "server='" + MapsLog.getMapsUrl() + "'" +
        ">\n");
    w.write(
        escapeText(
            "Server: http://api.example/glm/mmap\n" +
                "Build Type: RELEASE\n" +
                "Date: " + "\n" +
                "Build User: "
        ) + "\n");
    w.write("</app-info>\n");
    w.write("<android-build>" + Build.FINGERPRINT + "</android-build>\n");
  }

  protected void writeFooter(BufferedWriter w) throws IOException {
    w.write("</event-log>\n");
  }

  /**
   * Header, events and footer must come in this order to form one <event-log> document. Closing w
   * in finally also closes the wrapped writer, even when an event write throws.
   */
  private void writeEvents(Writer writer) throws IOException {
    BufferedWriter w = null;
    try {
      w = new BufferedWriter(writer);
      writeHeader(w);
      // getEvents returns a raw List, and this cast assumes it holds only Event.
      for (Event event : (List<Event>) getEvents()) {
        event.write(w);
      }
      writeFooter(w);
    } finally {
      if (w != null) w.close();
    }
  }

  public void writeToFile(File out) throws IOException {
    // The FileWriter opened here is closed by writeEvents.
    writeEvents(new FileWriter(out));
  }
}
