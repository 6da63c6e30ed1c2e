package com.google.android.maps.driveabout.app;

/**
 * Deferred call that refreshes the views of the captured list item.
 */
class ItemActivator implements Runnable {
    final DirectionsListItem item;

    ItemActivator(final DirectionsListItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        this.item.updateViews();
    }
}
