package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geo.GeoPoint;
import geo.LatLng;
import geo.Polyline;
import geo.SourceInfo;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import location.DriveAboutLocation;
import net.RequestQueue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.MapServer;

/**
 * Guidance through the navigation thread, with routes from the server stand-in: a fix far off the
 * route asks for a new route from that fix, and a fix at the destination tells of arrival.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteGuiderTest {
  private final List<String> events = new CopyOnWriteArrayList<String>();
  private volatile RouteProgress lastStart;
  private MapServer server;
  private NavigationThread thread;

  @After
  public void stop() {
    if (thread != null) {
      thread.shutdown();
      server.stop();
    }
  }

  @Test
  public void farFixReroutesFromItAndDestinationFixArrives() throws Exception {
    server = new MapServer(MapServer.defaultData()).start(0);
    RequestQueue queue = new RequestQueue(server.getUrl());
    thread = new NavigationThread(queue);
    thread.setUpdateListener(new Recorder());
    Waypoint museum = new Waypoint(null, new GeoPoint(52359998, 4885219), "Museum", null);
    thread.requestRouteTo(fix(52.379189, 4.899431, false), new Waypoint[] {museum}, 0, null);
    awaitRoute(queue, 1);
    // As the driver state does once a route is loaded: fixes now reach guidance.
    thread.pause();

    // On the route at its start: guidance follows, nothing is asked.
    send(52.379189, 4.899431, false);
    assertFalse(events.contains("reroute"));
    // A kilometre off, matched to another road: a new route is asked from the fix.
    send(52.3880, 4.9000, true);
    assertTrue(events.contains("reroute"));
    awaitRoute(queue, 2);
    GeoPoint origin = lastStart.getCurrentRoute().getOrigin().getPoint();
    assertEquals(52.3880, origin.getLatitudeE6() * 1e-6, 0.001);

    assertFalse(events.contains("arrival"));
    send(52.359998, 4.885219, false);
    assertTrue(events.contains("arrival"));
  }

  @Test
  public void pointAheadLiesTheLookAheadAlongTheRoad() {
    // A road east, about 2 km long; at 12 m/s the point ahead is 120 m along it.
    LatLng start = LatLng.fromDegrees(52.37, 4.89);
    DriveAboutLocation fix = fix(52.37, 4.89, true);
    fix.setSource(new SourceInfo(Polyline.of(start, LatLng.fromDegrees(52.37, 4.92)), 0), start);
    fix.setSpeed(12);
    fix.setBearing(90);
    GeoPoint ahead = Router.findPointAhead(fix).getPoint();
    assertEquals(52.37, ahead.getLatitudeE6() * 1e-6, 0.0001);
    assertEquals(4.89 + 120 / (111320 * Math.cos(Math.toRadians(52.37))),
        ahead.getLongitudeE6() * 1e-6, 0.0002);
  }

  private static DriveAboutLocation fix(double lat, double lng, boolean onRoad) {
    DriveAboutLocation fix = new DriveAboutLocation("driveabout_hmm");
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setAccuracy(5);
    fix.setGps(true);
    fix.setGpsAccurate(true);
    fix.setOnRoad(onRoad);
    return fix;
  }

  /** Hands a fix to the thread and waits until guidance has taken it (a tick per fix). */
  private void send(double lat, double lng, boolean onRoad) throws InterruptedException {
    int ticks = count("tick");
    thread.onLocationChanged(fix(lat, lng, onRoad));
    for (int i = 0; i < 50 && count("tick") == ticks; i++) {
      Thread.sleep(50);
    }
    Thread.sleep(100);
  }

  /** Sends the queued route request to the stand-in and waits for guidance on its reply. */
  private void awaitRoute(RequestQueue queue, int starts) throws InterruptedException {
    for (int i = 0; i < 50 && count("start") < starts; i++) {
      queue.processNext();
      Thread.sleep(50);
    }
    assertEquals(starts, count("start"));
  }

  private int count(String event) {
    int n = 0;
    for (String e : events) {
      n += e.equals(event) ? 1 : 0;
    }
    return n;
  }

  private class Recorder implements RouteGuidanceListener {
    @Override public void onStepChanged(GuidanceStep step, int index) {}
    @Override public void onStateChanged(RouteProgress progress) {
      events.add("reroute");
    }
    @Override public void onRouteResponse(DirectionsRequest request, RouteProgress progress) {
      events.add("failed");
    }
    @Override public void onStepProgress(GuidanceStep step, int index) {}
    @Override public void onGuidanceStart(RouteProgress progress) {
      lastStart = progress;
      events.add("start");
    }
    @Override public void onGuidanceStop(RouteProgress progress) {}
    @Override public void onRerouteNeeded(RouteProgress progress) {
      events.add("tick");
    }
    @Override public void onArrival(RouteProgress progress) {
      events.add("arrival");
    }
    @Override public void onOffRoute(RouteProgress progress) {}
  }
}
