package com.google.android.maps.driveabout.vector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gathers the labels of the tiles in view, in the order the tiles hand them over, so they can be
 * placed together.
 */
public class LabelCollector {
  private final ArrayList labels = new ArrayList();

  public void addLabels(Iterator iterator) {
    while (iterator.hasNext()) {
      labels.add(iterator.next());
    }
  }

  public List getLabels() {
    return labels;
  }

  public void clear() {
    labels.clear();
  }
}
