package geo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PolylineTest {
  /** (0,0) to (3000,4000) to (3000,10000): segments of 5000 and 6000. Three ints a point. */
  private static final Polyline LINE =
      Polyline.fromIntArray(new int[] {0, 0, 0, 3000, 4000, 0, 3000, 10000, 0});

  @Test
  public void lengthBearingAndPointAtHalfLength() {
    assertEquals(11000f, LINE.totalLength(), 0.01f);
    assertEquals(36.87f, LINE.bearingAt(0), 0.01f);
    assertEquals(0f, LINE.bearingAt(1), 0.01f);
    // Half of 11000 is 500 past the second point, going north.
    assertEquals(new LatLng(3000, 4500), LINE.prefix(5500).lastPoint());
    assertEquals(3, LINE.prefix(5500).size());
    assertEquals(LINE, LINE.prefix(20000));
    assertEquals(new LatLng(3000, 10000), LINE.reverse().getPoint(0));
    assertEquals(new BoundingBox(new LatLng(0, 0), new LatLng(3000, 10000)), LINE.getBounds());
  }

  /** Simplified and trimmed lines are rebuilt from points written three ints apiece. */
  @Test
  public void pointsWrittenByIndexReadBackAsALine() {
    int[] coords = new int[6];
    new LatLng(3000, 10000, 7).writeIndex(coords, 1);
    new LatLng(0, 0).writeTo(coords, 0);
    assertEquals(Polyline.of(new LatLng(0, 0), new LatLng(3000, 10000)),
        Polyline.fromIndices(coords));
  }

  @Test
  public void extentIsHalfOpen() {
    PolylineRun run = new PolylineRun(LINE, 1, 9);
    assertEquals(2, run.size());
    assertEquals(new LatLng(3000, 4000), run.getPoint(0));
    assertEquals(6000f, run.extract().totalLength(), 0.01f);
  }

  @Test
  public void clipperCutsAtTheBoxEdges() {
    Clipper clipper = new Clipper(new BoundingBox(new LatLng(0, 0), new LatLng(10, 10)));
    List<Polyline> pieces = new ArrayList<Polyline>();
    // In at x=0, out at x=10, back in from the top and ending inside.
    clipper.clip(Polyline.fromIntArray(new int[] {-10, 5, 0, 20, 5, 0, 5, 20, 0, 5, 8, 0}), pieces);
    assertEquals(2, pieces.size());
    assertEquals(Polyline.fromIntArray(new int[] {0, 5, 0, 10, 5, 0}), pieces.get(0));
    assertEquals(Polyline.fromIntArray(new int[] {5, 10, 0, 5, 8, 0}), pieces.get(1));
    pieces.clear();
    clipper.clip(Polyline.fromIntArray(new int[] {20, 20, 0, 30, 30, 0}), pieces);
    assertEquals(0, pieces.size());
  }

  /** A point near the line through its neighbours goes; a corner past the threshold stays. */
  @Test
  public void simplificationKeepsEndsAndCorners() {
    Polyline line = Polyline.fromIntArray(
        new int[] {0, 0, 0, 1000, 10, 0, 2000, 0, 0, 2000, 1000, 0, 2000, 2000, 0});
    boolean[] keep = line.selectVertices(50, 1);
    assertEquals("[true, false, true, false, true]", java.util.Arrays.toString(keep));
    // Two points ahead of (1000,10) lies (2000,1000), 438 units off its segment from (0,0).
    assertEquals("[true, true, true, false, true]",
        java.util.Arrays.toString(line.selectVertices(50, 2)));
  }
}
