package geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * The sections a route's nearest-point search looks at.
 */
public class SpatialIndexTest {

  /** 40 points along x, 1000 units apart. */
  private static Polyline line() {
    int[] coords = new int[40 * 3];
    for (int i = 0; i < 40; i++) {
      coords[3 * i] = i * 1000;
    }
    return Polyline.fromIntArray(coords);
  }

  @Test
  public void findsOnlyTheSectionsNearTheBoxAndCoversEverySegment() {
    SpatialIndex index = new SpatialIndex(line());
    // Point 15 is the last of the first section and the first of the second.
    List found = index.query(BoundingBox.around(new LatLng(15000, 0), 10));
    assertEquals(2, found.size());
    PolylineSection first = (PolylineSection) found.get(0);
    PolylineSection second = (PolylineSection) found.get(1);
    assertEquals(0, first.getStartIndex());
    assertEquals(15, second.getStartIndex());
    LatLng p = new LatLng();
    second.getPoint(1, p);
    assertEquals(16000, p.x);

    // Between points 38 and 39: the last section must reach the last point.
    found = index.query(BoundingBox.around(new LatLng(38500, 0), 10));
    assertEquals(1, found.size());
    PolylineSection last = (PolylineSection) found.get(0);
    assertEquals(39, last.getStartIndex() + last.pointCount() - 1);

    assertTrue(index.query(BoundingBox.around(new LatLng(0, 50000), 10)).isEmpty());
  }
}
