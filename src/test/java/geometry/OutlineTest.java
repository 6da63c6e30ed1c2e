package geometry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import geo.LatLng;
import org.junit.Test;

public class OutlineTest {
  /** A band bent into an L: the inner corner of the bend lies outside it. */
  @Test
  public void containsFollowsTheRing() {
    Outline band = new Outline(new LatLng[] {
        new LatLng(0, 0), new LatLng(100, 0), new LatLng(100, 100), new LatLng(80, 100),
        new LatLng(80, 20), new LatLng(0, 20)});
    assertTrue(band.contains(new LatLng(50, 10)));
    assertTrue(band.contains(new LatLng(90, 90)));
    assertFalse(band.contains(new LatLng(50, 60)));
    assertFalse(band.contains(new LatLng(150, 10)));
  }
}
