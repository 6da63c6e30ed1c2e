package app.roads;

import java.util.ArrayList;

/**
 * A piece of the road graph: the {@link RoadNode} pieces of one road graph tile, or of several
 * tiles put together for the area around a fix (see {@link RoadGraphFetcher#fetch}). The pieces keep their
 * {@link NodeLink}s, so a walk may leave the area.
 */
public class RoadGraph {

  private final ArrayList nodes;

  /** @param nodes the {@link RoadNode} pieces of the graph */
  public RoadGraph(ArrayList nodes) {
    this.nodes = nodes;
  }

  public int size() {
    return nodes.size();
  }

  public RoadNode nodeAt(int i) {
    return (RoadNode) nodes.get(i);
  }
}
