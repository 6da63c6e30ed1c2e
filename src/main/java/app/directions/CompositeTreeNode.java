/*
 * Joins two ByteStreams into one sequence. Positions 0 to first.getTotal()-1 belong to the first
 * stream and the remaining ones to the second. setCount routes a selection to the stream that owns
 * it and sets the other to -1. setKind pushes the kind down to both streams. getTotal is the sum
 * of the two totals. Out-of-range lookups are caught and return null or -1 instead of throwing.
 */
package app.directions;

public class CompositeTreeNode implements ByteStream {
    private ByteStream first;
    private ByteStream second;
    private int index;
    private byte kind;

    public CompositeTreeNode(ByteStream first, ByteStream second) {
        this.first = first;
        this.second = second;
    }

    public ByteStream getFirst() {
        return this.first;
    }

    @Override
    public void setKind(byte kind) {
        this.kind = kind;
        this.first.setKind(kind);
        this.second.setKind(kind);
        return;
    }

    /**
     * Example: first total 3, index 5. The call becomes first.setCount(-1) and second.setCount(2).
     * Any negative index clears both streams and resets the kind to 0. A non-negative index sets
     * the kind to 1 only when it was 0, so any other kind already set is kept.
     */
    @Override
    public void setCount(int index) {
        this.index = index;
        if (index >= 0) {
            if (index >= this.first.getTotal()) {
                this.first.setCount(-1);
                this.second.setCount((index - this.first.getTotal()));
            } else {
                this.first.setCount(index);
                this.second.setCount(-1);
            }
        } else {
            this.first.setCount(-1);
            this.second.setCount(-1);
        }
        if (index >= 0) {
            if (this.getKind() == 0) {
                this.setKind((byte) 1);
            }
        } else {
            this.setKind((byte) 0);
        }
        return;
    }

    /**
     * An ArrayIndexOutOfBoundsException from either stream is swallowed, so a bad index returns
     * null.
     */
    @Override
    public TreeNode getItem(int index) {
        int firstTotal = this.first.getTotal();
        TreeNode item = null;
        try {
            if (index >= firstTotal) {
                item = this.second.getItem((index - firstTotal));
            } else {
                item = this.first.getItem(index);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return item;
    }

    /** The item list, the second stream TreeViewControl builds the node from. */
    public ByteStream getItemList() {
        return getSecond();
    }

    public ByteStream getSecond() {
        return this.second;
    }

    /**
     * Positions are split by the second stream's total. Example: first total 3, second total 2.
     * getValue(1) returns 3 + second.getValue(1), and getValue(4) returns first.getValue(2). An
     * out-of-bounds error gives -1.
     */
    @Override
    public int getValue(int index) {
        int value = -1;
        try {
            int firstTotal = this.first.getTotal();
            int secondTotal = this.second.getTotal();
            if (index >= secondTotal) {
                value = this.first.getValue((index - secondTotal));
            } else {
                value = (firstTotal + this.second.getValue(index));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return value;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public byte getKind() {
        return this.kind;
    }

    /**
     * The first stream's index of -1 means it holds no selection, so the last item comes from the
     * second stream.
     */
    @Override
    public TreeNode getLastItem() {
        TreeNode item;
        if (this.first.getIndex() == -1) {
            item = this.second.getLastItem();
        } else {
            item = this.first.getLastItem();
        }
        return item;
    }

    @Override
    public int getTotal() {
        return (this.first.getTotal() + this.second.getTotal());
    }
}
