/*
 * Opens the owner's menu whenever a pick on any map layer is reported; the picked layer is
 * ignored.
 */
package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.Layer;
import com.google.android.maps.driveabout.vector.PickListener;

class MenuPickListener implements PickListener {
  final UIEventHandler owner;

  MenuPickListener(UIEventHandler owner) {
    this.owner = owner;
  }

  @Override
  public void onPick(Layer layer) {
    owner.showMenu();
  }
}
