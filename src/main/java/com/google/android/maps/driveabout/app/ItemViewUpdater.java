/*
 * Runnable that refreshes the captured list item's views whenever it is run.
 */
package com.google.android.maps.driveabout.app;

class ItemViewUpdater implements Runnable {
    final DirectionsListItem item;

    ItemViewUpdater(final DirectionsListItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        this.item.updateViews();
    }
}
