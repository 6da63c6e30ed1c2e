package geometry;

import geo.Polyline;

/**
 * A line drawn in its style's strokes, such as a border or a transit line.
 */
public class LineFeature implements Placeable {
  private final Style style;
  private final Polyline polyline;
  private final int priority;
  private final int rank;

  public LineFeature(Style style, Polyline polyline, int priority, int rank) {
    this.style = style;
    this.polyline = polyline;
    this.priority = priority;
    this.rank = rank;
  }

  public Polyline getPolyline() {
    return polyline;
  }

  @Override
  public Style getStyle() {
    return style;
  }

  @Override
  public int getPriority() {
    return priority;
  }

  @Override
  public int getRank() {
    return rank;
  }

  /** Lines are drawn in the order they come, so they have no place to sort by. */
  @Override
  public int getSortKey() {
    return 0;
  }
}
