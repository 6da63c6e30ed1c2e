/*
 * Checks that a waypoint read back from its bundle keeps its point and equals the saved one, that
 * a null message converts to a null point, and that a box becomes a viewport made of a centre and
 * two spans.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.navigation.Waypoint;
import geo.BoundingBox;
import geo.GeoPoint;
import geo.LatLng;
import org.junit.Test;
import proto.ProtoMessage;

/**
 * Waypoints are saved and sent with their point as a location shape; layer requests send the
 * visible box as a viewport.
 */
public class CoordinateConverterTest {
  @Test
  public void waypointPointSurvivesItsBundle() {
    Waypoint saved = new Waypoint("Main St", new GeoPoint(37422000, -122084000), "Home", "t");
    saved.setType(3);
    // The bundle is read back with the same "Home" argument, and the result equals the saved
    // waypoint, type 3 included.
    Waypoint read = new Waypoint(saved.toBundle(), "Home");
    assertEquals(new GeoPoint(37422000, -122084000), read.getPoint());
    assertEquals(saved, read);
    assertNull(CoordinateConverter.toGeoPoint((ProtoMessage) null));
  }

  @Test
  public void boxIsSentAsCentreAndSpans() {
    // The corners (10, 20) and (12, 26) degrees give a centre of (11, 23) and spans of 2 and 6
    // degrees in E6. The latitude centre is allowed a tolerance of 20000 against 2 elsewhere, and
    // field 4 stays unset.
    BoundingBox box = new BoundingBox(LatLng.fromE6(10000000, 20000000),
        LatLng.fromE6(12000000, 26000000));
    ProtoMessage viewport = CoordinateConverter.toProto(box);
    ProtoMessage center = viewport.getMessage(1);
    assertEquals(11000000, center.getInt(1), 20000);
    assertEquals(23000000, center.getInt(2), 2);
    assertEquals(2000000, viewport.getInt(2), 2);
    assertEquals(6000000, viewport.getInt(3), 2);
    assertEquals(false, viewport.has(4));
  }
}
