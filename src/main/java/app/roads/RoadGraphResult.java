package app.roads;

import geo.Tile;
import geometry.TileResult;

/** What a tile store delivers for a road graph tile: the tile's part of the road graph. */
public class RoadGraphResult extends TileResult {

  private final RoadGraph graph;

  public RoadGraphResult(Tile tile, RoadGraph graph) {
    super(tile);
    this.graph = graph;
  }

  public RoadGraph getGraph() {
    return graph;
  }
}
