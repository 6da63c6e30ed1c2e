/*
 * Records each checkbox toggle of a multi-choice dialog in the shared checked array at the item's
 * position; the array must cover every item.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

/* package */ class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
  final RmiController controller;
  final boolean[] checked;
  MultiChoiceListener(RmiController controller, boolean[] checked) {
    this.controller = controller;
    this.checked = checked;
  }
  @Override
  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    checked[which] = isChecked;
  }
}
