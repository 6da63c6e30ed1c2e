package app.roads;

/**
 * A link from one road graph piece to the next: where it leaves the piece and where it enters the
 * next one, each as a fraction of that piece's length (0 at its start, 1 at its end).
 */
public class NodeLink {

  private final double cost;

  private final RoadNode node;

  private final double distance;

  /**
   * @param cost fraction along the piece this link leaves at
   * @param node the piece it leads to
   * @param distance fraction along that piece where it enters
   */
  public NodeLink(double cost, RoadNode node, double distance) {
    this.cost = cost;
    this.node = node;
    this.distance = distance;
  }

  /** Fraction along the piece this link leaves at. */
  public double getCost() {
    return cost;
  }

  /** The piece it leads to. */
  public RoadNode getNode() {
    return node;
  }

  /** Fraction along the next piece where the link enters it. */
  public double getDistance() {
    return distance;
  }
}
