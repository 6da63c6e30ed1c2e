package app.roads;

/**
 * A link from one road graph piece to the next: where it leaves the piece and where it enters the
 * next one, each as a fraction of that piece's length (0 at its start, 1 at its end).
 */
public class NodeLink {

  private final double exitFraction;

  private final RoadNode node;

  private final double entryFraction;

  /**
   * @param exitFraction fraction along the piece this link leaves at
   * @param node the piece it leads to
   * @param entryFraction fraction along that piece where it enters
   */
  public NodeLink(double exitFraction, RoadNode node, double entryFraction) {
    this.exitFraction = exitFraction;
    this.node = node;
    this.entryFraction = entryFraction;
  }

  /** Fraction along the piece this link leaves at. */
  public double getExitFraction() {
    return exitFraction;
  }

  /** The piece it leads to. */
  public RoadNode getNode() {
    return node;
  }

  /** Fraction along the next piece where the link enters it. */
  public double getEntryFraction() {
    return entryFraction;
  }
}
