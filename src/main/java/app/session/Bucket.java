package app.session;

import java.util.Hashtable;

/**
 * Keyed bucket in a ChangeLog; holds its change items keyed by name.
 */
class Bucket {

    final ChangeLog owner;
    public int key;
    /**
     * Stays 0 until ChangeLog sets it through setStamp or fromData.
     */
    public long stamp;
    public Hashtable items;

    Bucket(ChangeLog l, int k) {
        owner = l;
        key = k;
        stamp = 0;
        items = new Hashtable();
    }

}
