/*
 * Adapts one stored item of the friends layer to the symbol-source interface: the anchor is the
 * item's request point, height and margin are the item's colors for the point mapper's current
 * highlight state, and the width packs two indexes.
 */
package view;

import geo.E6Point;
import app.consent.StoredItem;
import app.map.AbstractSymbolSource;

/**
 * Describes the stored item at one index.
 */
class ItemInfo extends AbstractSymbolSource {
    final FriendsLayer owner;
    final int index;
    final StoredItem item;

    ItemInfo(
        FriendsLayer layer, int index, StoredItem item) {
        super();
        this.owner = layer;
        this.index = index;
        this.item = item;
    }

    @Override
    public int getSymbolWidth() {
        return index;
    }

    @Override
    public int getSymbolHeight() {
        return index;
    }

    @Override
    public E6Point getAnchor() {
        return item.getRequest();
    }

    @Override
    public int getWidth() {
        // List index 2 and item index 5 give (2 << 16) | 5 = 131077; the item index must stay
        // below 65536 to keep the halves apart.
        return owner.itemList
            .getIndex() << 16 | index;
    }

    @Override
    public int getHeight() {
        // The color is read for the point mapper's highlight state on every call.
        return item.getColorCode(owner.pointMapper.isHighlighted());
    }

    @Override
    public int getMargin() {
        return item.getTextColor(owner.pointMapper.isHighlighted());
    }
}
