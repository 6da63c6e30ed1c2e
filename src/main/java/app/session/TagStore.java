/*
 * Holds the records of one tag in a Hashtable keyed by the string in field 2 of each record. Every
 * lookup or update first compares the tag argument with this store's tag and returns null, an
 * empty Vector or false on a mismatch. updateRecord takes an update whose field 2 is the record,
 * stores it and tells each listener the tag and key. toMessage and restore save and load the tag
 * in field 1 and the records in repeated field 2 of a TAG_STORE message.
 */
package app.session;

import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One sub-store inside a StoreRegistry, holding the records of a
 * single tag keyed by their name.
 */
public class TagStore implements SyncStorage {

    private Hashtable entries = new Hashtable();
    private Vector listeners = new Vector();
    /**
     * Not final: restore overwrites it from the snapshot.
     */
    private int tag;

    /**
     * Creates an empty store for the given tag.
     */
    TagStore(int tag) {
        this.tag = tag;
    }

    /**
     * Serializes every record in here to a message.
     */
    public ProtoMessage toMessage() {
        ProtoMessage dt = new ProtoMessage(MessageDescriptors.TAG_STORE);
        dt.setInt(1, tag);
        Enumeration en = entries.elements();
        while (en.hasMoreElements()) {
            dt.addMessage(2, (ProtoMessage) en.nextElement());
        }
        return dt;
    }

    @Override
    public ProtoMessage findRecord(int tag, String key) {
        if (tag != this.tag) {
            return null;
        }
        // A null key returns null before reaching the Hashtable.
        if (key == null) {
            return null;
        }
        return (ProtoMessage) entries.get(key);
    }

    @Override
    public Vector getRecords(int ent) {
        Vector v2;
        if (ent != tag) {
            return new Vector();
        } else {
            v2 = new Vector();
        }
        for (Enumeration en = entries.elements(); en.hasMoreElements(); ) {
            v2.addElement((ProtoMessage) en.nextElement());
        }
        return v2;
    }

    /**
     * Rebuilds this store from a serialized snapshot.
     */
    public void restore(ProtoMessage p) {
        // Replaces all entries at once and notifies no listener; when two records share a key the
        // later one wins.
        tag = p.getInt(1);
        int n = p.getCount(2);
        entries = new Hashtable(n);
        for (int i = 0; i < n; i++) {
            ProtoMessage dt = p.getMessageAt(2, i);
            String key = dt.getString(2);
            entries.put(key, dt);
        }
    }

    /**
     * Registers a listener for entry changes.
     */
    @Override
    public void addListener(StoreListener l) {
        listeners.addElement(l);
    }

    @Override
    public boolean updateRecord(int tag, ProtoMessage p) {
        // For tag 3 and an update whose field 2 holds a record with key "a", entries["a"] becomes
        // that record, replacing any earlier one, and each listener gets (3, "a"); a wrong tag or
        // a missing field 2 at either level returns false.
        if (tag != this.tag) {
            return false;
        } else if (!p.has(2)) {
            return false;
        }
        ProtoMessage dt = p.getMessage(2);
        if (!dt.has(2)) {
            return false;
        }
        String key = dt.getString(2);
        entries.put(key, dt);
        notifyListeners(tag, key);
        return true;
    }

    /**
     * Empties the store. The tag stays, entries vanish.
     */
    @Override
    public void clear() {
        // Notifies no listener and keeps the registered listeners.
        entries = new Hashtable();
    }

    /**
     * Listeners are called in the order they were added.
     */
    private void notifyListeners(int t, String key) {
        int sz = listeners.size();
        for (int i = 0; i < sz; i++) {
            ((StoreListener) listeners.elementAt(i)).onEntryChanged(t, key);
        }
    }

}
