/*
 * Checks that EventTimer reports through Log2 listeners exactly once. Only the first record after
 * init logs the code, the action and the elapsed milliseconds. A record before init, a repeated
 * record, and start, cancel and stop afterwards log nothing.
 */
package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import R.Log2;

@RunWith(RobolectricTestRunner.class)
public class EventTimerTest {
  private final List<String> events = new ArrayList<String>();
  private final Log2.Listener listener = new Log2.Listener() {
    @Override public void onEvent(short code, String action, String data) {
      events.add(code + " " + action + " " + data);
    }

    @Override public void onError(String tag, Throwable error, boolean ignored) {}
  };

  @After
  public void removeListener() {
    // Log2 listeners are registered globally, so this one is removed to keep later events out of
    // this list.
    Log2.removeListener(listener);
  }

  @Test
  public void logsTheTimeFromStartToStopOnceAndNothingAfterCancel() throws InterruptedException {
    Log2.addListener(listener);
    EventTimer feature = new EventTimer("directions", "r", (short) 22);
    feature.record();
    feature.init();
    Thread.sleep(20);
    feature.record();
    feature.record();
    feature.start();
    feature.cancel();
    feature.stop();
    assertEquals(1, events.size());
    String[] event = events.get(0).split(" ");
    assertEquals("22 r", event[0] + " " + event[1]);
    // The data field is the elapsed time, which is at least the 20 ms slept between init and the
    // record that logged.
    assertTrue(Long.parseLong(event[2]) >= 20);
  }
}
