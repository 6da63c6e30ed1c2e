package app.search;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import net.RequestQueue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.MapServer;

/** Searches sent to the server stand-in through the request queue. */
@RunWith(RobolectricTestRunner.class)
public class RequestConfigTest {
  private MapServer server;

  @After
  public void stopServer() {
    if (server != null) {
      server.stop();
    }
  }

  @Test
  public void matchingSearchHasResultsAndOtherSearchTellsNoResults() throws Exception {
    server = new MapServer(MapServer.defaultData()).start(0);
    RequestQueue queue = new RequestQueue(server.getUrl());
    List<Integer> errors = new ArrayList<Integer>();
    queue.enqueue(new RequestConfig(0, "pizza", null, null, false, 0, null, 0, 10, null,
        errors::add));
    queue.processNext();
    assertEquals("[]", errors.toString());

    queue.enqueue(new RequestConfig(0, "ferry", null, null, false, 0, null, 0, 10, null,
        errors::add));
    queue.processNext();
    // Status 0 without results is told as code 0.
    assertEquals("[0]", errors.toString());
  }
}
