/*
 * Shows or hides single menu items by id.
 */
package com.google.android.maps.driveabout.app;

import android.view.Menu;
import android.view.MenuItem;

public class MenuVisibility {

  private final Menu menu;

  public MenuVisibility(Menu menu) {
    this.menu = menu;
  }

  public void showMenuItem(int index) {
    // findItem gives null for an id the menu lacks, so an unknown id changes nothing.
    MenuItem item = menu.findItem(index);
    if (item != null) {
      item.setVisible(true);
    }
  }

  public void hideMenuItem(int index) {
    MenuItem item = menu.findItem(index);
    if (item != null) {
      item.setVisible(false);
    }
  }
}
