/*
 * Item built with first argument 14 and no layout, title or layers.
 */
package model;

public class EmptyNode extends Item {
    public EmptyNode() {
        super(14, 0, null, null);
    }
}
