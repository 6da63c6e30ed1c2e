/*
 * Pairs a stored item with an integer position, both public and mutable.
 */
package app.ui;

import app.consent.StoredItem;

class IndexedItem {

    public StoredItem item;
    public int position;

    public IndexedItem(StoredItem item, int position) {
        this.item = item;
        this.position = position;
    }
}
