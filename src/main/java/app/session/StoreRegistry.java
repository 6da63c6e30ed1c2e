/*
 * Stores records of many tags by keeping one TagStore per int tag in a Hashtable and forwarding
 * each SyncStorage call to that tag's store. Lookups for a tag with no store return null or an
 * empty Vector without creating one, while updateRecord and storeFor create the store on demand.
 * Listeners are kept here as well as in each store, so stores created later receive every listener
 * registered before. toMessage and restore save and load all stores as repeated field 1 of a
 * STORE_REGISTRY message.
 */
package app.session;

import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Top-level container that routes messages to the store for their tag.
 */
public class StoreRegistry implements SyncStorage {

    private Vector listeners = new Vector();
    private Hashtable stores = new Hashtable();

    private SyncStorage restoreStore(ProtoMessage p) {
        // createStore replaces any store already held for that tag, so restoring a tag that exists
        // discards its old records.
        TagStore store = createStore(p.getInt(1));
        store.restore(p);
        return store;
    }

    private TagStore createStore(int t) {
        TagStore store = new TagStore(t);
        // Each new store gets every listener already registered here, so changes to it reach them
        // too.
        stores.put(Integer.valueOf(t), store);
        int sz = listeners.size();
        for (int i = 0; i < sz; i++) {
            store.addListener((StoreListener) listeners.elementAt(i));
        }
        return store;
    }

    /**
     * Returns the store of a tag, or null if none exists yet.
     */
    private SyncStorage getStore(int tag) {
        return (SyncStorage) stores.get(Integer.valueOf(tag));
    }

    @Override
    public ProtoMessage findRecord(int type, String key) {
        SyncStorage store = this.getStore(type);
        return (store != null ? store.findRecord(type, key) : null);
    }

    /**
     * Returns the tags of all known stores.
     */
    public Enumeration keys() {
        return stores.keys();
    }

    @Override
    public Vector getRecords(int tag) {
        SyncStorage store = getStore(tag);
        return (store != null ? store.getRecords(tag) : new Vector());
    }

    /**
     * Loads the stores carried in a snapshot.
     */
    public void restore(ProtoMessage p) {
        int n = p.getCount(1);
        for (int i = 0; i < n; i++) {
            ProtoMessage dt = p.getMessageAt(1, i);
            restoreStore(dt);
        }
    }

    @Override
    public void addListener(StoreListener l) {
        // Kept in the list so stores created later also get it; duplicates are not filtered, so a
        // listener added twice is notified twice.
        listeners.addElement(l);
        Enumeration en = stores.elements();
        while (en.hasMoreElements()) {
            ((SyncStorage) en.nextElement()).addListener(l);
        }
    }

    @Override
    public boolean updateRecord(int type, ProtoMessage value) {
        // Creates the store for a new tag, so the first update for a tag is not rejected for lack
        // of a store.
        SyncStorage store = this.storeFor(type);
        return store.updateRecord(type, value);
    }

    public ProtoMessage toMessage() {
        ProtoMessage dt = new ProtoMessage(MessageDescriptors.STORE_REGISTRY);
        Enumeration en = stores.elements();
        while (en.hasMoreElements()) {
            TagStore store = (TagStore) en.nextElement();
            dt.addMessage(1, store.toMessage());
        }
        return dt;
    }

    public SyncStorage storeFor(int type) {
        SyncStorage store = getStore(type);
        return (store == null ? createStore(type) : store);
    }

    @Override
    public void clear() {
        // Empties every store but keeps the stores themselves and their listeners.
        for (Enumeration en = stores.elements(); en.hasMoreElements();) {
            ((SyncStorage) en.nextElement()).clear();
        }
    }

}
