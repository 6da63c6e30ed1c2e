package app.search;

import static org.junit.Assert.assertEquals;

import app.navigation.StandInServer;
import java.util.ArrayList;
import java.util.List;
import net.RequestQueue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searches sent to the server stand-in through the request queue. */
@RunWith(RobolectricTestRunner.class)
public class RequestConfigTest {
  @Rule public final StandInServer standIn = new StandInServer();

  @Test
  public void matchingSearchHasResultsAndOtherSearchTellsNoResults() throws Exception {
    RequestQueue queue = standIn.queue();
    List<Integer> errors = new ArrayList<Integer>();
    // processNext sends and answers this request before the assertion, so the list holds only
    // answered searches.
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
