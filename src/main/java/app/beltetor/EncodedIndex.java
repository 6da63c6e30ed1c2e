package app.beltetor;

/**
 * Decodes an encoded index: the lowest bit is a flag and the remaining bits
 * are the index.
 */
class EncodedIndex {
    private int index;
    private boolean flag;

    public EncodedIndex() {
        // Stays -1 until the first decode.
        this.index = -1;
        this.flag = false;
    }

    public int getIndex() {
        return index;
    }

    public void decode(int i) {
        this.flag = (i & 1) != 0;
        // This is an arithmetic shift, so 13 gives flag true and index 6, and negative inputs stay
        // negative.
        this.index = i >> 1;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
