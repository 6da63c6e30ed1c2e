package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geo.E6Point;
import net.RequestQueue;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import standin.MapServer;

/** A location update sent to the server stand-in through the request queue. */
@RunWith(RobolectricTestRunner.class)
public class LocationUpdateRequestTest {
  private MapServer server;

  @After
  public void stopServer() {
    // Other tests start from the defaults: settings without fields.
    ProtoMessage reply = new ProtoMessage(MessageDescriptors.LOCATION_UPDATE_RESPONSE);
    reply.setMessage(4, reply.createChild(4));
    ReportingIntervals.loadSettings(reply);
    if (server != null) {
      server.stop();
    }
  }

  @Test
  public void updateIsKeptAndTheReplysReportingSettingsAreLoaded() throws Exception {
    server = new MapServer(MapServer.defaultData()).start(0);
    RequestQueue queue = new RequestQueue(server.getUrl());
    LocationUpdateRequest request = new LocationUpdateRequest(new E6Point(52370000, 4890000),
        "gps", 0, null, false, true, false, -1, 0, null, null, null, false, 0);
    queue.enqueue(request);
    queue.processNext();

    assertEquals(1, server.getReportCount());
    // The data file's settings: 10 min moving, 30 min still, 2 min sampling, GPS on, 4 m/s.
    assertEquals(600000, ReportingIntervals.computeInterval(true, false));
    assertEquals(1800000, ReportingIntervals.computeInterval(false, false));
    assertEquals(120000, ReportingIntervals.getCurrentDelay());
    assertTrue(ReportingIntervals.hasFlag());
    assertEquals(4, ReportingIntervals.getStepLimit());
  }
}
