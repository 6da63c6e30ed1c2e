package place;

import geo.E6Point;

/**
 * Where a place item stands: its point and its position (sort key, index range, level, depth)
 * among the items of a layer.
 */
public interface PlaceLocation {
  E6Point getPoint();

  int getSortKey();

  int getEndIndex();

  int getSpanCount();

  int getLevel();

  int getDepth();
}
