package geometry;

import geo.LatLng;

/**
 * An area of the ground, in world units, that points can be tested against: the ground a camera
 * sees, or the space an overlay takes up.
 */
public interface Shape {
  /**
   * Tells whether the point lies inside the area.
   */
  boolean contains(LatLng point);
}
