package app.directions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.navigation.StandInServer;
import geo.E6Point;
import java.util.Vector;
import net.RequestQueue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stops asked of the server stand-in through the request queue. */
@RunWith(RobolectricTestRunner.class)
public class TripQueryTest {
  @Rule public final StandInServer standIn = new StandInServer();

  @Test
  public void stopsBetweenTwoPointsAndOneStopById() throws Exception {
    RequestQueue queue = standIn.queue();
    final Vector<Object> heard = new Vector<Object>();
    ResultsCallback callback = (names, ids, success) -> {
      heard.add(success);
      heard.add(ids == null ? null : ids.size());
    };
    // Centraal Station to the Rijksmuseum passes Dam Square, Cafe de Jaren, Pizzeria Mamma Mia.
    queue.enqueue(new TripQuery(new E6Point(52379189, 4899431), new E6Point(52359998, 4885219),
        callback));
    queue.enqueue(new TripQuery("5", callback));
    queue.enqueue(new TripQuery("99", callback));
    queue.processNext();

    assertEquals("[true, 3, true, 1, false, null]", heard.toString());
  }
}
