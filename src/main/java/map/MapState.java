package map;

import geo.BoundingBox;
import geo.LayerInfoSource;

/**
 * What the map showed when it was asked: the box of ground in view. A search can be bounded by it.
 */
public class MapState implements LayerInfoSource {
  private final BoundingBox bounds;

  public MapState(BoundingBox bounds) {
    this.bounds = bounds;
  }

  public BoundingBox getBoundingBox() {
    return bounds;
  }

  public BoundingBox getBounds() {
    return bounds;
  }
}
