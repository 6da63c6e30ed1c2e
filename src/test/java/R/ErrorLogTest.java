/*
 * Checks that error reports wait in ErrorLog until a flush hands them to the logger in the order
 * they came, and that the pending queue has a size limit. Pending reports and the logger are
 * static, shared by every test. The @After hook therefore sets the logger to null and flushes, so
 * reports left over from one test are not passed to the next test's logger.
 */
package R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

public class ErrorLogTest {
  private final List<String> logged = new ArrayList<>();

  @After
  public void reset() {
    ErrorLog.setLogger(null);
    ErrorLog.flush();
  }

  @Test
  public void reportsReachTheLoggerOnFlushInOrder() {
    // The third value the logger gets is true for the Log2.warn report and false for both error
    // reports, as the expected list shows.
    ErrorLog.setLogger((type, error, ignored) -> logged.add(type + ":" + error.getMessage() + ":" + ignored));
    Log2.error("FLASH", new RuntimeException("a"));
    Log2.warn("CFR", new RuntimeException("b"));
    ErrorLog.error("PERM", new SecurityException("c"));
    assertTrue(logged.isEmpty());

    // The empty check before this flush shows that reporting alone never calls the logger.
    ErrorLog.flush();
    assertEquals(List.of("FLASH:a:false", "CFR:b:true", "PERM:c:false"), logged);
    // A second flush adds nothing, so a flush empties the queue.
    ErrorLog.flush();
    assertEquals(3, logged.size());
  }

  @Test
  public void oldestReportsGiveWayAndOutOfMemoryNamesLiveComponents() {
    // Two more reports than MAX_PENDING are added, yet the count stays at MAX_PENDING and E2 is
    // logged first. The two oldest reports, E0 and E1, were the ones dropped. ":null" comes from
    // exceptions made without a message.
    for (int i = 0; i < ErrorLog.MAX_PENDING + 2; i++) {
      ErrorLog.error("E" + i, new RuntimeException());
    }
    assertEquals(ErrorLog.MAX_PENDING, ErrorLog.getPendingCount());
    ErrorLog.setLogger((type, error, ignored) -> logged.add(type + ":" + error.getMessage()));
    ErrorLog.flush();
    assertEquals("E2:null", logged.get(0));

    logged.clear();
    Object layer = new StringBuilder();
    ErrorLog.register(layer);
    // While the StringBuilder is registered, its class name follows "OutOfMemory: ". After
    // unregister the message is only "OutOfMemory".
    ErrorLog.reportOutOfMemory();
    ErrorLog.unregister(layer);
    ErrorLog.reportOutOfMemory();
    ErrorLog.flush();
    assertEquals(List.of("OOM:OutOfMemory: java.lang.StringBuilder", "OOM:OutOfMemory"), logged);
  }
}
