/*
 * Item built with first argument 12 and no layout. It adds a second label, a mode, a wrap flag and
 * an entry Vector, which is kept by reference, not copied.
 */
package model;

import java.util.Vector;

public class ListNode extends Item {
    public final String label2;
    public final Vector items;
    public final int mode;
    public final boolean wrap;

    public ListNode(String label, String label2, input.Layer[] layers, Vector items, int mode, boolean wrap) {
        super(12, 0, label, layers);
        this.label2 = label2;
        this.items = items;
        this.mode = mode;
        this.wrap = wrap;
    }
}
