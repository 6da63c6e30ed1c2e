package map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The traffic widget centres and sizes its map with these, across the antimeridian too.
 */
public class GeoMathTest {
  @Test
  public void centreAndSpanTakeTheShortWayRound() {
    assertEquals(15000000, GeoMath.centerLongitude(10000000, 20000000));
    assertEquals(-180000000, GeoMath.centerLongitude(170000000, -170000000));
    assertEquals(175000000, GeoMath.centerLongitude(-175000000, 165000000));
    assertEquals(20000000, GeoMath.span(340000000));
    assertEquals(100000000, GeoMath.span(100000000));
  }
}
