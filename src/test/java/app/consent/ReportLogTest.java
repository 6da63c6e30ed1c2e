/*
 * Exercises the report store. Pending reports are saved and loaded again, drained for a request,
 * and put back ahead of newer reports. changedFields returns a copy. report() tags each message
 * with an event number in field 22, and eventAt reads that number back to check order.
 * pendingReports is static, so the test starts by loading and then clearing.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/** Reports wait in the store until a request drains them, and come back when it fails. */
@RunWith(RobolectricTestRunner.class)
public class ReportLogTest {
  private static ProtoMessage report(int event) {
    ProtoMessage m = new ProtoMessage(MessageDescriptors.eventLog);
    m.setInt(22, event);
    return m;
  }

  private static int eventAt(Vector reports, int i) {
    return ((ProtoMessage) reports.elementAt(i)).getInt(22);
  }

  @Test
  public void savedReportsAreLoadedDrainedAndPutBackInFront() {
    // Loading and then clearing drops reports saved by earlier runs before the counts are checked.
    ReportLog.loadReports();
    ReportLog.clearReports();
    ReportLog.addReport(report(1));
    ReportLog.addReport(report(2));
    ReportLog.saveReports();
    // Emptying only the in-memory vector makes the next load read what saveReports stored.
    ReportLog.pendingReports.removeAllElements();

    ReportLog.loadReports();
    assertTrue(ReportLog.isAvailable());
    // The drain hands over both reports and leaves the pending vector empty.
    Vector drained = ReportLog.drainReports();
    assertEquals(2, drained.size());
    assertEquals(0, ReportLog.pendingReports.size());

    ReportLog.addReport(report(3));
    // The drained reports 1 and 2 go back in front of report 3, which was added after the drain.
    ReportLog.recordReports(drained);
    assertEquals(1, eventAt(ReportLog.pendingReports, 0));
    assertEquals(2, eventAt(ReportLog.pendingReports, 1));
    assertEquals(3, eventAt(ReportLog.pendingReports, 2));

    ReportLog.clearReports();
    // Nothing is loaded after clearReports, so clearing also removes the saved copy.
    ReportLog.loadReports();
    assertEquals(0, ReportLog.pendingReports.size());
  }

  @Test
  public void committedReportIsASnapshot() {
    ProtoMessage event = report(4);
    // The event changed afterwards still reads 4 in the committed message.
    ProtoMessage committed = ReportLog.changedFields(event);
    event.setInt(22, 5);
    assertEquals(4, committed.getInt(22));
  }
}
