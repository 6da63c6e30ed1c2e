/*
 * Runnable that passes a ready suggestion list to the adapter's setItems when run, letting the
 * update be posted to another thread.
 */
package com.google.android.maps.driveabout.app;

import java.util.ArrayList;

class SuggestionUpdateTask
  implements Runnable {
  final ArrayList<NavAction> results;
  final ItemListAdapter owner;

  SuggestionUpdateTask(ItemListAdapter owner, ArrayList<NavAction> results) {
    this.owner = owner;
    this.results = results;
  }

  @Override
  public void run() {
    owner.setItems(results);
  }
}
