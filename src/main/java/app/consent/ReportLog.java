package app.consent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import R.AppContext;
import R.ErrorLog;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * The event-log reports (EventLogBuilder messages) waiting to go to the server with the next
 * LocationUpdateRequest. They are kept in the context's store under {@link #STORE_KEY}, so they
 * survive until sent. The log is available once loadReports has read them in this process;
 * before that, builders write nothing.
 */
public final class ReportLog {
  /** The store key of the saved reports. */
  static final String STORE_KEY = "ReportLog";

  /** The reports not yet sent, oldest first; also the lock of the log. */
  public static final Vector pendingReports = new Vector();

  private static boolean loaded;

  private ReportLog() {
  }

  public static boolean isAvailable() {
    return loaded;
  }

  /**
   * The report a builder commits: a copy of the event, so later writes to the builder's message
   * do not change what is sent.
   */
  public static ProtoMessage changedFields(ProtoMessage event) {
    try {
      return ProtoCodec.copy(event);
    } catch (IOException e) {
      ErrorLog.warn("ReportLog", e);
      return event;
    }
  }

  public static void addReport(ProtoMessage report) {
    synchronized (pendingReports) {
      pendingReports.addElement(report);
    }
  }

  /** Takes every pending report out of the log. */
  public static Vector drainReports() {
    synchronized (pendingReports) {
      Vector drained = new Vector(pendingReports);
      pendingReports.removeAllElements();
      return drained;
    }
  }

  /** Puts reports that were drained but not sent back in front of the log; null puts none. */
  public static void recordReports(Vector reports) {
    if (reports == null) {
      return;
    }
    synchronized (pendingReports) {
      for (int i = reports.size() - 1; i >= 0; i--) {
        pendingReports.insertElementAt(reports.elementAt(i), 0);
      }
    }
  }

  /** Drops every pending report, also the saved ones. */
  public static void clearReports() {
    synchronized (pendingReports) {
      pendingReports.removeAllElements();
    }
    saveReports();
  }

  /**
   * Reads the saved reports in place of the pending ones and makes the log available. Saved
   * bytes that cannot be read are dropped (and the error recorded).
   */
  public static void loadReports() {
    byte[] data = AppContext.getInstance().getStore().get(STORE_KEY);
    synchronized (pendingReports) {
      pendingReports.removeAllElements();
      if (data != null) {
        try {
          DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
          int count = in.readInt();
          for (int i = 0; i < count; i++) {
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            pendingReports.addElement(new ProtoMessage(MessageDescriptors.eventLog).parse(bytes));
          }
        } catch (IOException e) {
          ErrorLog.warn("ReportLog", e);
        }
      }
      loaded = true;
    }
  }

  /** Writes the pending reports to the store. */
  public static void saveReports() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      DataOutputStream out = new DataOutputStream(bytes);
      synchronized (pendingReports) {
        out.writeInt(pendingReports.size());
        for (int i = 0; i < pendingReports.size(); i++) {
          byte[] report = ((ProtoMessage) pendingReports.elementAt(i)).toByteArray();
          out.writeInt(report.length);
          out.write(report);
        }
      }
    } catch (IOException e) {
      ErrorLog.warn("ReportLog", e);
      return;
    }
    AppContext.getInstance().getStore().put(STORE_KEY, bytes.toByteArray());
    AppContext.getInstance().getStore().save();
  }
}
