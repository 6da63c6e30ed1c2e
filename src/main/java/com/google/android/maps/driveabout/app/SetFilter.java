/*
 * Item filter that accepts only StyledOverlayItem sprites whose marker is in the given set and
 * rejects every other sprite type.
 */
package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.ItemFilter;
import com.google.android.maps.driveabout.vector.LabelSprite;

import java.util.HashSet;

class SetFilter implements ItemFilter {
  /**
   * The set is held, not copied, so later changes to it change which sprites pass.
   */
  final HashSet ids;
  SetFilter(HashSet ids) {
    this.ids = ids;
  }
  public boolean accept(LabelSprite sprite) {
    if (!(sprite instanceof StyledOverlayItem)) {
      return false;
    }
    StyledOverlayItem ls = (StyledOverlayItem) sprite;
    return ids.contains(ls.marker);
  }
}
