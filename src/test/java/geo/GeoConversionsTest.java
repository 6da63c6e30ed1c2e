package geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Conversions the map and navigation rely on, against values worked out by hand.
 */
public class GeoConversionsTest {

  /**
   * Latitude 45, longitude 90. Mercator y of 45 degrees is 0.5 - ln(tan(67.5 deg)) / 2pi =
   * 0.359725 of the world (94299.8 px at zoom 10); longitude 90 is 0.75 of it.
   */
  @Test
  public void pointToPixelsAndTilesAtTwoZoomsAndBack() {
    E6Point p = new E6Point(45000000, 90000000);
    ZoomLevel z2 = ZoomLevel.of(2);
    ZoomLevel z10 = ZoomLevel.of(10);
    assertEquals(768, p.pixelX(z2));
    assertEquals(368, p.pixelY(z2));
    assertEquals(196608, p.pixelX(z10));
    assertEquals(94299, p.pixelY(z10));
    E6Point back = E6Point.fromPixels(196608, 94299, z10);
    assertEquals(90000000, back.getLongitudeE6());
    assertEquals(45000000, back.getLatitudeE6(), 2000);
    // 512 pixels east at zoom 2 is half the world: 90 + 180 wraps to -90.
    assertEquals(-90000000, p.offset(512, 0, z2).getLongitudeE6());

    LatLng world = LatLng.fromDegrees(45, 90);
    Tile t2 = Tile.forPoint(2, world.getX(), world.getY());
    assertEquals("2/3/1", t2.toString());
    Tile t10 = Tile.forPoint(10, world.getX(), world.getY());
    assertEquals("10/768/368", t10.toString());
    assertTrue(t10.getBounds().contains(world));
    assertTrue(t2.getBounds().contains(new LatLng(t10.getMinX(), t10.getMinY())));
    // Tile layers scale vertices by the box's scale: the tile's size, 2^30 / 2^10.
    assertEquals(1 << 20, t10.getBoundingBox().getScale());
    assertTrue(t10.getBounds().contains(new LatLng(t10.getWorldX() + (1 << 19),
        t10.getWorldY() + (1 << 19))));
    assertEquals(45.0, world.getLatitude(), 1e-6);
    assertEquals(90.0, world.getLongitude(), 1e-6);
  }

  /** Paris to London on the sphere is 342 km (haversine, mean radius 6371 km). */
  @Test
  public void distanceBetweenCities() {
    E6Point paris = new E6Point(48859972, 2340260);
    E6Point london = new E6Point(51500208, -126729);
    assertEquals(342077, Math.sqrt(paris.distanceTo(london)), 500);
    // One degree of longitude on the equator is 40075017 m / 360 = 111319 m of the Mercator plane.
    LatLng a = LatLng.fromDegrees(0, 0);
    LatLng b = LatLng.fromDegrees(0, 1);
    assertEquals(111319, a.distanceTo(b) / LatLng.unitsPerMeter(0), 1);
    // Checks divide a distance in world units by getMetersPerUnit to get meters.
    assertEquals(111319, a.distanceTo(b) / a.getMetersPerUnit(), 1);
    assertEquals(90, LatLng.bearing(a, b), 1e-3);
  }

  @Test
  public void zoomLevelsAreSharedAndBounded() {
    assertSame(ZoomLevel.of(15), ZoomLevel.forLevel(15));
    assertNull(ZoomLevel.of(0).previous());
    assertNull(ZoomLevel.of(22).zoomIn());
    assertTrue(ZoomLevel.of(16).exceeds(ZoomLevel.of(15)));
    // 1000 m at zoom 10: 262144 px / 40075017 m * 1000 = 6.5 px, rounded.
    assertEquals(7, ZoomLevel.of(10).toPixels(1000));
  }

  @Test
  public void boundingBoxUnionAndContainment() {
    BoundingBox a = BoundingBox.around(new LatLng(0, 0), 10);
    BoundingBox b = new BoundingBox(new LatLng(50, 50), new LatLng(20, 30));
    BoundingBox u = a.union(b);
    assertEquals(new LatLng(-10, -10), u.getLowerCorner());
    assertEquals(new LatLng(50, 50), u.getUpperCorner());
    assertTrue(u.contains(new LatLng(50, -10)));
    assertFalse(u.contains(new LatLng(51, 0)));
    assertFalse(a.intersects(b));
    assertTrue(a.expand(20).intersects(b));
  }
}
