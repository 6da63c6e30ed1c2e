package geo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ClipperTest {
  /**
   * A line leaving and re-entering the box gives two pieces; each point carries the value of the
   * vertex ending its segment, and a piece starting at a vertex keeps that vertex's value.
   */
  @Test
  public void clipCarriesVertexValues() {
    Clipper clipper = new Clipper(new BoundingBox(new LatLng(0, 0), new LatLng(10, 10)));
    Polyline line = Polyline.fromIntArray(new int[] {
        2, 5, 0,  5, 5, 0,  20, 5, 0,  20, 8, 0,  5, 8, 0});
    List<Polyline> pieces = new ArrayList<Polyline>();
    List<int[]> values = new ArrayList<int[]>();
    clipper.clip(line, new int[] {1, 2, 3, 4, 5}, pieces, values);

    assertEquals(2, pieces.size());
    assertEquals(3, pieces.get(0).size());
    assertEquals(10, pieces.get(0).getPoint(2).x);
    assertArrayEquals(new int[] {1, 2, 3}, values.get(0));
    assertEquals(2, pieces.get(1).size());
    assertEquals(10, pieces.get(1).getPoint(0).x);
    assertArrayEquals(new int[] {5, 5}, values.get(1));
  }
}
