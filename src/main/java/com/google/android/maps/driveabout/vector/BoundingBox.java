/*
 * Builds a bounding volume from two points: the midpoint as center, half their distance as radius,
 * the given maximum height, and the separation GeoMath computes for the pair.
 */
package com.google.android.maps.driveabout.vector;

import map.GeoMath;
import geo.LatLng;

/**
 * Represents a bounding volume in 3-dimensional space.
 */
class BoundingBox {
  LatLng center;
  float radius;
  float maxHeight;
  float separation;
  
  BoundingBox(LatLng t1, LatLng t2, float maxHeight) {
    center = t1.lerp(t2, 0.5f);
    radius = t1.distanceTo(t2) * 0.5f;
    this.maxHeight = maxHeight;
    this.separation = GeoMath.separation(t1, t2);
  }
}
