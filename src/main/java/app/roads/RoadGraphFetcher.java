package app.roads;

import java.util.ArrayList;

import geo.BoundingBox;
import geo.LatLng;
import geo.Tile;
import tiles.ResultCallback;
import tiles.TileStore;

/**
 * Gathers the road graph of an area from the road graph tiles ({@link RoadGraphResult}) of a tile
 * store, for map matching.
 */
public class RoadGraphFetcher {

  private final TileStore store;

  /** @param store the store asked for the tiles; with none, no graph is ever found */
  public RoadGraphFetcher(TileStore store) {
    this.store = store;
  }

  /**
   * Asks the store for the tiles covering the box and waits at most timeoutMillis for them. Returns
   * the pieces of the tiles that arrived which reach into the box, or null when no tile brought a
   * road graph.
   */
  public RoadGraph fetch(BoundingBox box, long timeoutMillis) throws InterruptedException {
    if (store == null) {
      return null;
    }
    ArrayList tiles = Tile.tilesIn(box, zoomFor(box));
    Collector collector = new Collector(tiles.size());
    for (int i = 0; i < tiles.size(); i++) {
      store.request((Tile) tiles.get(i), collector);
    }
    ArrayList graphs = collector.await(timeoutMillis);
    if (graphs.isEmpty()) {
      return null;
    }
    ArrayList nodes = new ArrayList();
    for (int i = 0; i < graphs.size(); i++) {
      RoadGraph graph = (RoadGraph) graphs.get(i);
      for (int j = 0; j < graph.size(); j++) {
        RoadNode node = graph.nodeAt(j);
        if (box.intersects(new BoundingBox(node.getStart(), node.getEnd()))) {
          nodes.add(node);
        }
      }
    }
    return new RoadGraph(nodes);
  }

  /** The deepest zoom whose tiles are at least as wide as the box, so at most 2 by 2 tiles cover it. */
  static int zoomFor(BoundingBox box) {
    int extent = Math.max(box.getWidth(), box.getHeight());
    int zoom = 0;
    while (zoom < 30 && (LatLng.WORLD_SIZE >> (zoom + 1)) >= extent) {
      zoom++;
    }
    return zoom;
  }

  /** Collects the road graphs of the tiles asked for, until all have answered. */
  private static class Collector implements ResultCallback {
    private final ArrayList graphs = new ArrayList();
    private int outstanding;

    Collector(int outstanding) {
      this.outstanding = outstanding;
    }

    public synchronized void onResult(Tile tile, int code, geometry.TileResult result) {
      if (code == 0 && result instanceof RoadGraphResult) {
        graphs.add(((RoadGraphResult) result).getGraph());
      }
      outstanding--;
      notifyAll();
    }

    /** The graphs that arrived within the time; those still missing are left out. */
    synchronized ArrayList await(long timeoutMillis) throws InterruptedException {
      long end = System.currentTimeMillis() + timeoutMillis;
      long left = timeoutMillis;
      while (outstanding > 0 && left > 0) {
        wait(left);
        left = end - System.currentTimeMillis();
      }
      return new ArrayList(graphs);
    }
  }
}
