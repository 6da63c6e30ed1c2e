package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geo.GeoPoint;
import net.RequestQueue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A navigation route asked of the server stand-in through the request queue. */
@RunWith(RobolectricTestRunner.class)
public class RouteStandInTest {
  @Rule public final StandInServer standIn = new StandInServer();

  @Test
  public void routeRunsThroughNearPlacesWithStepsAndTimes() throws Exception {
    RequestQueue queue = standIn.queue();
    Waypoint station = new Waypoint(null, new GeoPoint(52379189, 4899431), "Station", null);
    Waypoint museum = new Waypoint(null, new GeoPoint(52359998, 4885219), "Museum", null);
    DirectionsRequest request = new DirectionsRequest(new Waypoint[] {station, museum}, 0, 1);
    queue.enqueue(request);
    queue.processNext();

    assertTrue(request.isSuccess());
    Trip trip = request.getRoutes()[0];
    // Station, Dam Square, Cafe de Jaren, Pizzeria Mamma Mia, museum: four legs, a step each
    // and the arrival.
    assertEquals(5, trip.getStopCount());
    // About 2.6 km (the route's length, which the summary shows as a distance) at 40 km/h.
    assertTrue(trip.getDuration() > 2000 && trip.getDuration() < 3000);
    assertTrue(trip.getCost() > 200 && trip.getCost() < 300);
  }
}
