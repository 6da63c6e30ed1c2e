package geometry;

import geo.Polyline;

/**
 * A stretch of a route with the text shown along it: for each label its text and exit name, and
 * the point indices at which the next label takes over. The first label and exit name are its
 * title and subtitle.
 */
public class RouteSegment extends Label {
  private final Polyline polyline;
  private final String[] labels;
  private final String[] exitNames;
  private final int[] labelStarts;

  public RouteSegment(Polyline polyline, String[] labels, String[] exitNames, int[] labelStarts,
      int priority, int rank, int sortKey) {
    super(null, priority, rank, sortKey, labels.length > 0 ? labels[0] : null,
        exitNames.length > 0 ? exitNames[0] : null, null);
    this.polyline = polyline;
    this.labels = labels;
    this.exitNames = exitNames;
    this.labelStarts = labelStarts;
  }

  public Polyline getPolyline() {
    return polyline;
  }

  public String[] getLabels() {
    return labels;
  }

  public String[] getExitNames() {
    return exitNames;
  }

  public int[] getLabelStarts() {
    return labelStarts;
  }
}
