package com.google.android.maps.driveabout.vector;

import geometry.Placeable;

import java.util.List;

/**
 * Gathers the labels of a tile and then hands them out one by one, in the order they were
 * gathered.
 */
public class FeatureIterator extends LabelCollector {
  private int position;

  public boolean hasNext() {
    return position < getLabels().size();
  }

  public Placeable next() {
    List labels = getLabels();
    return (Placeable) labels.get(position++);
  }
}
