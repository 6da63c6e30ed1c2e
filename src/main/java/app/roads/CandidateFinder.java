package app.roads;

import java.util.ArrayList;

/**
 * The road candidates of one fix: the pieces of the road graph gathered around it, and the way back
 * from a piece of the previous fix's graph to the same piece in this one.
 */
public class CandidateFinder {

  private final RoadGraph graph;

  private final ArrayList candidates;

  /**
   * @param graph the road graph around the fix; every piece in it is a candidate
   * @param transitionRadius the distance within which candidates are linked; the graph was already
   *     gathered for it, so it does not narrow the candidates here
   * @param expectedCount how many candidates to make room for
   */
  public CandidateFinder(RoadGraph graph, double transitionRadius, int expectedCount) {
    this.graph = graph;
    this.candidates = new ArrayList(Math.max(expectedCount, graph.size()));
    for (int i = 0; i < graph.size(); i++) {
      candidates.add(graph.nodeAt(i));
    }
  }

  public int candidateCount() {
    return candidates.size();
  }

  public RoadNode candidateAt(int i) {
    return (RoadNode) candidates.get(i);
  }

  /**
   * The piece of this graph that is the given piece (the same object, or one with the same start and
   * end on the same road when the tiles were read again), or null when it lies outside the graph.
   */
  public RoadNode lookup(RoadNode node) {
    for (int i = 0; i < graph.size(); i++) {
      RoadNode other = graph.nodeAt(i);
      if (other == node
          || (other.getStart().equals(node.getStart())
              && other.getEnd().equals(node.getEnd())
              && sameRoad(other, node))) {
        return other;
      }
    }
    return null;
  }

  private static boolean sameRoad(RoadNode a, RoadNode b) {
    return a.getSource() == b.getSource()
        || (a.getSource() != null && b.getSource() != null
            && a.getSource().getPolyline().equals(b.getSource().getPolyline()));
  }
}
