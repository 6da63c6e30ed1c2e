/*
 * Exposes a single Panorama as a ByteStream with one item at position 0. The kind starts at 2 and
 * otherwise holds whatever setKind last stored. getIndex and getValue are always 0, whatever
 * setCount received.
 */
package app.directions;

public class TreeNodeAdapter implements ByteStream {
    private Panorama root;
    private byte state;

    public TreeNodeAdapter(Panorama root) {
        this.state = 2;
        this.root = root;
    }

    @Override
    public void setKind(byte kind) {
        this.state = kind;
    }

    /**
     * Only 0 and -1 are accepted; any other value throws IllegalArgumentException. Inside a
     * CompositeTreeNode, an index more than one past the first stream's total reaches here and
     * throws.
     */
    @Override
    public void setCount(int value) {
        if (value != 0 && value != -1) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Any index except 0 gives null.
     */
    @Override
    public TreeNode getItem(int index) {
        TreeNode item = null;
        if (index == 0) {
            item = this.root;
        }
        return item;
    }

    @Override
    public int getValue(int index) {
        return 0;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public byte getKind() {
        return this.state;
    }

    @Override
    public TreeNode getLastItem() {
        return this.root;
    }

    @Override
    public int getTotal() {
        return 1;
    }
}
