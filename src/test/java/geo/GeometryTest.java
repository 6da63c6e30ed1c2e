package geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {
  /** Wide lines put their edges a perpendicular of the half width away, left side first. */
  @Test
  public void perpendicularOfALengthTurnsLeft() {
    LatLng out = new LatLng();
    Geometry.scale(new LatLng(300, 0), 10f, out);
    assertEquals(new LatLng(0, 10), out);
    Geometry.scale(new LatLng(0, -40), 5f, out);
    assertEquals(new LatLng(5, 0), out);
    assertTrue(Geometry.cross(new LatLng(1, 0), new LatLng(0, 1)) > 0);
    assertTrue(Geometry.cross(new LatLng(1, 0), new LatLng(0, -1)) < 0);
  }

  /** The camera zooms out by 1 / ratio for a point beyond a visible edge. */
  @Test
  public void edgeRatioIsWhereTheRayMeetsTheEdge() {
    LatLng center = new LatLng(0, 0);
    // The edge x = 100 meets the ray to (400, 200) a quarter of the way.
    assertEquals(0.25, Geometry.edgeRatio(new LatLng(100, -500), new LatLng(100, 500), center,
        new LatLng(400, 200)), 1e-9);
    assertEquals(2.0, Geometry.edgeRatio(new LatLng(100, 500), new LatLng(100, -500), center,
        new LatLng(50, 0)), 1e-9);
  }
}
