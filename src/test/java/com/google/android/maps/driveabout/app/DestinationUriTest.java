/*
 * Round-trips waypoints through DestinationUri.build and parsing, and reads google.navigation:
 * links with searches, options and cancel flags. It also checks which points, indexes and schemes
 * make a link invalid or leave it without waypoints.
 */
package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.navigation.Waypoint;
import geo.GeoPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DestinationUriTest {
  @Test
  public void aRouteSurvivesBuildingAndReading() {
    // The ampersand in the address must survive encoding, since & also separates the link's
    // parameters.
    Waypoint start = new Waypoint("Main St & 1st", new GeoPoint(37422000, -122084000), null, null);
    Waypoint end = new Waypoint(null, new GeoPoint(-33900000, 151200000), "Home", "tok");
    // Parses the string form of the built link, so the test exercises both encoding and decoding.
    DestinationUri uri = new DestinationUri(
        DestinationUri.build(new Waypoint[] {start, end}, 1).toString());
    assertTrue(uri.isValid());
    assertEquals(1, uri.getRouteIndex());
    assertEquals(start, uri.getWaypoints()[0]);
    assertEquals(end, uri.getWaypoints()[1]);
    assertFalse(uri.hasSearch());
  }

  @Test
  public void aPointOnlyWaypointStaysApartFromTheAddressAfterIt() {
    Waypoint here = new Waypoint(null, new GeoPoint(52379189, 4899431), null, null);
    Waypoint museum = new Waypoint("Museumplein 6, Amsterdam", null, null, null);
    DestinationUri uri = new DestinationUri(
        DestinationUri.build(new Waypoint[] {here, museum}, 1).toString());
    assertTrue(uri.isValid());
    assertEquals(2, uri.getWaypoints().length);
    assertEquals(here, uri.getWaypoints()[0]);
    assertEquals(museum, uri.getWaypoints()[1]);
  }

  @Test
  public void readsQueriesOptionsAndCancels() {
    DestinationUri search =
        new DestinationUri("google.navigation:title=Cafe&q=coffee%20near%20me&opt=1%3A2,x%3A3");
    assertTrue(search.hasSearch());
    assertEquals("coffee near me", search.getSearchTarget().getAddress());
    assertEquals("Cafe", search.getSearchTarget().getTitle());
    assertEquals(1, search.getOptions().length);
    assertEquals(2, search.getOptions()[0].getSecond());

    DestinationUri cancel = new DestinationUri("google.navigation:cancel=true&force=true");
    assertTrue(cancel.isValid() && cancel.isCancel() && cancel.isForce());
  }

  @Test
  public void rejectsBadPointsIndexesAndOtherSchemes() {
    // A latitude of 91 is out of range, so the link gives no waypoints.
    assertNull(new DestinationUri("google.navigation:ll=91,0").getWaypoints());
    // Index 1 with a single waypoint makes the link invalid, as do resume alone and the geo
    // scheme.
    assertFalse(new DestinationUri("google.navigation:ll=1,2&index=1").isValid());
    assertFalse(new DestinationUri("google.navigation:resume=true").isValid());
    assertFalse(new DestinationUri("geo:1,2?q=x").isValid());
    assertFalse(DestinationUri.isSupportedScheme("geo"));
  }
}
