package map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import geo.E6Point;
import geo.ZoomLevel;

import org.junit.Test;

/**
 * Tile keys as the map view builds its grid of them.
 */
public class TileKeyTest {

  @Test
  public void columnsWrapRowsGoBlank() {
    ZoomLevel z2 = ZoomLevel.of(2);
    // Four tiles a side at zoom 2: column -1 is column 3, column 4 is column 0.
    assertEquals(TileKey.create((byte) 2, 3, 1, z2), TileKey.create((byte) 2, -1, 1, z2));
    assertEquals(0, TileKey.create((byte) 2, 4, 1, z2).getColumn());
    assertTrue(TileKey.create((byte) 2, 0, -1, z2).isBlank());
    assertTrue(TileKey.create((byte) 2, 0, 4, z2).isBlank());
    assertFalse(TileKey.create((byte) 2, 0, 3, z2).isBlank());
  }

  @Test
  public void pointKeyAndMarkedType() {
    // Latitude 45, longitude 90 lies at pixel (768, 368) at zoom 2: tile 3, 1.
    TileKey key = TileKey.forPoint((byte) -126, new E6Point(45000000, 90000000), ZoomLevel.of(2));
    assertEquals(3, key.getX());
    assertEquals(1, key.getY());
    assertEquals(768, key.getPixelX());
    // The high bit marks a highlighted view; the layer and the base key drop it.
    assertEquals(2, key.getLayer());
    assertNotEquals(TileKey.of((byte) 2, key), key);
    assertEquals(TileKey.of((byte) 2, key), key.getBaseKey());
  }
}
