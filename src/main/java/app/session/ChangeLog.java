/*
 * Queues pending change items in Buckets keyed by an int, each holding CHANGE_ITEM messages keyed
 * by the title in field 2 of the wrapped change. addItem wraps a copy of the change, gives it the
 * next running sequence number as its id in field 1 and a retry count of zero in field 2.
 * handleResult matches a server result to an item by that id and decides from its rule whether to
 * drop it. toMessage and fromData save and restore the sequence and every bucket, so ids keep
 * rising across restarts.
 */
package app.session;

import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pending changes grouped into buckets by key, numbered with a
 * running sequence.
 */
public class ChangeLog {

    /**
     * Most retries rule 1 allows before an item is dropped.
     */
    private final int limit = 0xa;
    /**
     * Searched linearly by findBucket; buckets are never removed one at a time, only all at once
     * by clearAll.
     */
    private final Vector buckets = new Vector();
    /**
     * Last id handed out by addItem; saved in field 1 of toMessage.
     */
    private int sequence = 0;

    public ChangeLog() {
    }

    /**
     * Items go into repeated field 3 in Hashtable enumeration order, not the order they were
     * added.
     */
    private ProtoMessage bucketMessage(int key, long stamp, Hashtable items) {
        Enumeration en = items.elements();
        ProtoMessage dt = new ProtoMessage(MessageDescriptors.CHANGE_BUCKET);
        while (en.hasMoreElements()) {
            dt.addMessage(3, (ProtoMessage) en.nextElement());
        }
        dt.setInt(1, key);
        dt.setLong(2, stamp);
        return dt;
    }

    /**
     * Matches on the id in field 1, not on the title the Hashtable is keyed by, so this has to
     * scan every item.
     */
    private ProtoMessage findById(String name, Bucket b) {
        Enumeration en = b.items.elements();
        while (en.hasMoreElements()) {
            ProtoMessage dt = (ProtoMessage) en.nextElement();
            if (dt.has(1) && name.equals(dt.getString(1))) {
                return dt;
            }
        }
        return null;
    }

    private void removeItem(Bucket b, String name) {
        b.items.remove(name);
    }

    /**
     * Applies a result rule to an item; true means the item is done
     * and can be dropped. Rule 1 counts retries up to the limit.
     */
    private boolean shouldRemove(ProtoMessage item, ProtoMessage rule) {
        if (rule.has(2)) {
        }
        // For rule 1 with a count of 9 in field 2, the count becomes 10, which is not above 10, so
        // it is stored and the item kept; on the next result 11 exceeds the limit and the item is
        // dropped. Rule 2 drops at once; any other rule keeps the item.
        switch (rule.getInt(1)) {
            case 1:
                int count = item.getInt(2) + 1;
                if (count <= limit) {
                    item.setInt(2, count);
                    return false;
                }
                return true;
            case 2:
                return true;
        }
        return false;
    }

    /**
     * Reuses the item already stored under the title, so a second addItem for the same title
     * overwrites the earlier pending change instead of queueing another.
     */
    private ProtoMessage itemFor(int key, String title) {
        Bucket b = this.bucketFor(key);
        ProtoMessage item = (ProtoMessage) b.items.get(title);
        if (item == null) {
            item = new ProtoMessage(MessageDescriptors.CHANGE_ITEM);
            b.items.put(title, item);
        }
        return item;
    }

    private Bucket bucketFor(int key) {
        Bucket b = findBucket(key);
        if (b == null) {
            b = new Bucket(this, key);
            buckets.addElement(b);
        }
        return b;
    }

    private Bucket findBucket(int key) {
        for (int i = 0; i < buckets.size(); i++) {
            Bucket b = (Bucket) buckets.elementAt(i);
            if (b.key == key) {
                return b;
            }
        }
        return null;
    }

    public ProtoMessage toBucketList() {
        ProtoMessage dt = new ProtoMessage(MessageDescriptors.CHANGE_BUCKET_LIST);
        dt.setBool(2, true);
        for (int i = 0; i < buckets.size(); i++) {
            Bucket b = (Bucket) buckets.elementAt(i);
            dt.addMessage(1, bucketMessage(b.key, b.stamp, b.items));
        }
        return dt;
    }

    public ProtoMessage findItem(int key, String itemKey) {
        Bucket bucket = findBucket(key);
        if (bucket != null) {
            return (ProtoMessage) bucket.items.get(itemKey);
        }
        return null;
    }

    /**
     * Creates an empty bucket if needed, so it appears in toBucketList with no items.
     */
    public void touch(int key) {
        bucketFor(key);
    }

    public void setStamp(int key, long stamp) {
        bucketFor(key).stamp = stamp;
    }

    /**
     * Merges into the existing buckets rather than clearing them; items are keyed by field 2 of
     * their wrapped change in field 3, the same key addItem uses, and field 3 is expected present.
     */
    public void fromData(ProtoMessage dt) {
        this.sequence = ProtoCodec.getInt(dt, 1);
        ProtoMessage buckets = ProtoCodec.getMessage(dt, 2);
        if (buckets != null) {
            int n = buckets.getCount(1);
            for (int i = 0; i < n; i++) {
                ProtoMessage b = buckets.getMessageAt(1, i);
                Bucket bucket = bucketFor(b.getInt(1));
                bucket.stamp = ProtoCodec.getLong(b, 2);
                int m = b.getCount(3);
                for (int j = 0; j < m; j++) {
                    ProtoMessage item = b.getMessageAt(3, j);
                    String title = item.getMessage(3).getString(2);
                    bucket.items.put(title, item);
                }
            }
        }
    }

    public boolean addItem(int type, ProtoMessage msg) {
        ProtoMessage item = itemFor(type, msg.getString(2));
        // Wraps around: after an id of 2147483647 the next id issued is 0.
        if (sequence < Integer.MAX_VALUE) {
            sequence++;
        } else {
            sequence = 0;
        }
        item.setString(1, Integer.toString(sequence));
        // Resetting the count gives a replaced change the full number of retries.
        item.setInt(2, 0);
        try {
            // The stored copy is unaffected by later changes the caller makes to msg. On
            // IOException the item keeps its new id and count and false is returned.
            item.setMessage(3, ProtoCodec.copy(msg));
            return true;
        } catch (IOException ex) {
        }
        return false;
    }

    /**
     * Also creates the bucket when missing, so asking for an unknown key adds an empty bucket.
     */
    public Vector getData(int key) {
        Bucket bucket = this.bucketFor(key);
        Vector v = new Vector(bucket.items.size());
        Enumeration en = bucket.items.elements();
        while (en.hasMoreElements()) {
            v.addElement((ProtoMessage) en.nextElement());
        }
        return v;
    }

    /**
     * The sequence is kept, so ids issued after clearing do not repeat recent ones.
     */
    public void clearAll() {
        buckets.removeAllElements();
    }

    /**
     * Expects the result in field 1 with the item id in its field 1 and an optional rule in field
     * 2. With no rule the matched item is dropped outright. Returns true only when an item was
     * removed.
     */
    public boolean handleResult(int key, ProtoMessage msg) {
        if (!msg.has(1)) {
            return false;
        }
        ProtoMessage dt = msg.getMessage(1);
        if (!dt.has(1)) {
            return false;
        }
        Bucket b = findBucket(key);
        if (b == null) {
            return false;
        }
        ProtoMessage item = findById(dt.getString(1), b);
        if (item == null) {
            return false;
        } else if (dt.has(2) && !shouldRemove(item, dt.getMessage(2))) {
            return false;
        }
        // Removes by the title inside the wrapped change, which is the Hashtable key itemFor
        // stored it under.
        this.removeItem(b, item.getMessage(3).getString(2));
        return true;
    }

    /**
     * Buckets created by touch or getData that hold no items do not make the log non-empty.
     */
    public boolean isEmpty() {
        for (int i = 0; i < buckets.size(); i++) {
            Bucket b = (Bucket) buckets.elementAt(i);
            if (b.items.size() > 0) {
                return false;
            }
        }
        return true;
    }

    public ProtoMessage toMessage() {
        ProtoMessage dt = new ProtoMessage(MessageDescriptors.CHANGE_LOG);
        dt.setMessage(2, this.toBucketList());
        dt.setInt(1, this.sequence);
        return dt;
    }

}
