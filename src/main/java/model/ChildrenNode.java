/*
 * Item holding a fixed array of child items, snapshotted from a Vector by create. The constructor
 * passes 2 as Item's first argument and no title.
 */
package model;

import java.util.Vector;

public class ChildrenNode extends Item {
    public final Item[] children;

    private ChildrenNode(Item[] children, input.Layer[] layers, int layout) {
        super(2, layout, null, layers);
        this.children = children;
    }

    public static ChildrenNode create(Vector items, input.Layer[] layers, int layout) {
        Item[] arr = new Item[items.size()];
        items.copyInto(arr);
        return new ChildrenNode(arr, layers, layout);
    }
}
