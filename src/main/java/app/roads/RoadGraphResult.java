package app.roads;

import geo.Tile;
import geometry.TileResult;

/** What a tile store delivers for a road graph tile: the tile's part of the road graph. */
public class RoadGraphResult extends TileResult {

  private final BelteTor graph;

  public RoadGraphResult(Tile tile, BelteTor graph) {
    super(tile);
    this.graph = graph;
  }

  public BelteTor getGraph() {
    return graph;
  }
}
