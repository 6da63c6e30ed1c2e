package geometry;

import geo.Polyline;

/**
 * A road: its line, its style, flags (1 and 2: the directions it runs in, 8: drawn without
 * detail), how many times its name is placed along it, and its stacking order among roads.
 */
public class Road extends Label {
  private final Polyline polyline;
  private final int flags;
  private final int labelCount;
  private final int zIndex;

  public Road(Style style, int priority, int rank, int sortKey, String name,
      Polyline polyline, int flags, int labelCount, int zIndex) {
    super(style, priority, rank, sortKey, name, null, null);
    this.polyline = polyline;
    this.flags = flags;
    this.labelCount = labelCount;
    this.zIndex = zIndex;
  }

  public Polyline getPolyline() {
    return polyline;
  }

  public boolean hasFlag(int flag) {
    return (flags & flag) != 0;
  }

  public int getLabelCount() {
    return labelCount;
  }

  public int getZIndex() {
    return zIndex;
  }
}
