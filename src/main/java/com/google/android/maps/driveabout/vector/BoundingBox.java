package com.google.android.maps.driveabout.vector;

import geometry.GeoMath;
import geometry.Point;

/**
 * Represents a bounding volume in 3-dimensional space.
 */
class BoundingBox {
  Point center;
  float radius;
  float maxHeight;
  float separation;
  
  /**
   * A sphere around the segment t1-t2. For (0,0) and (10,0), the centre is (5,0) and the radius 5.
   */
  BoundingBox(Point t1, Point t2, float maxHeight) {
    center = t1.lerp(t2, 0.5f);
    radius = t1.distanceTo(t2) * 0.5f;
    this.maxHeight = maxHeight;
    this.separation = GeoMath.separation(t1, t2);
  }
}
