/*
 * Fetches a road graph for a box through a tile store stub that answers at once, then checks which
 * road pieces the candidate finder keeps, and that a fetch gives null when no tile has a graph or
 * there is no store.
 */
package app.roads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Locale;

import geo.BoundingBox;
import geo.LatLng;
import geo.Tile;
import org.junit.Test;
import tiles.TileStore;

public class RoadGraphFetcherTest {

  private static RoadNode piece(int x0, int y0, int x1, int y1) {
    return new RoadNode(new LatLng(x0, y0), new LatLng(x1, y1), null, new ArrayList());
  }

  /** Answers at once: the graph for the tile holding the world's origin, no data for the others. */
  private static TileStore store(final RoadGraph graph) {
    TileStore store = new TileStore(Locale.US) {
      protected void fetch(Tile tile) {
        boolean hit = graph != null && tile.getBounds().contains(new LatLng(0, 0));
        // A tile holding the origin gets status 0 with the graph; any other tile, or any tile when
        // the graph is null, gets status 2 and no result.
        deliver(tile, hit ? 0 : 2, hit ? new RoadGraphResult(tile, graph) : null);
      }
    };
    store.start();
    return store;
  }

  @Test
  public void keepsThePiecesReachingIntoTheBox() throws Exception {
    ArrayList nodes = new ArrayList();
    RoadNode near = piece(-50, 0, 50, 0);
    nodes.add(near);
    // This piece runs from 5000 to 6000 on its axes, far outside the box of 100 around the origin,
    // so it should be dropped.
    nodes.add(piece(5000, 5000, 6000, 5000));
    BoundingBox box = BoundingBox.around(new LatLng(0, 0), 100);

    RoadGraph graph = new RoadGraphFetcher(store(new RoadGraph(nodes))).fetch(box, 1000L);
    CandidateFinder finder = new CandidateFinder(graph, 50, 0);

    assertEquals(1, finder.candidateCount());
    assertSame(near, finder.candidateAt(0));
    assertSame(near, finder.lookup(piece(-50, 0, 50, 0)));
    // A piece with other endpoints finds nothing, even though it overlaps the kept piece.
    assertNull(finder.lookup(piece(0, 0, 50, 0)));
  }

  @Test
  public void noGraphWhenNoTileHasOne() throws Exception {
    BoundingBox box = BoundingBox.around(new LatLng(0, 0), 100);
    assertNull(new RoadGraphFetcher(store(null)).fetch(box, 1000L));
    assertNull(new RoadGraphFetcher(null).fetch(box, 1000L));
  }
}
