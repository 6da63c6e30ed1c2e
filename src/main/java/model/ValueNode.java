/*
 * ContainerItem whose size field holds the flags argument; sz goes to the superclass.
 */
package model;

public class ValueNode extends ContainerItem {
    public final int size;

    public ValueNode(int sz, String key, int flags) {
        super(sz, key, null, null, null, null);
        this.size = flags;
    }
}
