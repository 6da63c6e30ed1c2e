/*
 * Orders Layer objects by ascending getLayerOrder value; compare casts both arguments to Layer
 * before subtracting their orders.
 */
package com.google.android.maps.driveabout.vector;

import java.util.Comparator;

final class DepthComparator2 implements Comparator {
  public int compareDepth(Layer a, Layer b) {
    return a.getLayerOrder() - b.getLayerOrder();
  }

  @Override
  public int compare(Object a, Object b) {
    return compareDepth((Layer) a, (Layer) b);
  }

}
