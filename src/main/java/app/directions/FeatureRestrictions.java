/*
 * Keeps feature restrictions for channels 0 to 2. Each channel has a count and an optional
 * PackedLongs list. ensureLoaded reads the saved copy from the "Restrictions" entry in app storage
 * once. requestFeatures sets pending, sends the channels' counts, and the reply comes back through
 * readFrom. readFrom merges the reply and writes the whole state back when it carried any list.
 * While pending, isAllowed is false. applyRestriction searches a point's encoded value in a
 * channel's list.
 */
package app.directions;

import R.AppContext;
import R.ErrorLog;
import R.Log2;
import geo.E6Point;
import geo.LongCodec;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;
import store.CacheLock;
import store.LockingByteCache;
import util.Sorter;

public class FeatureRestrictions implements DataReader {
    /**
     * One count per channel 0 to 2. Each is sent with requestFeatures and saved beside its list.
     */
    protected final int[] counts;
    protected final PackedLongs[] ranges;
    private boolean pending;
    private boolean loaded;

    public FeatureRestrictions() {
        counts = new int[3];
        ranges = new PackedLongs[3];
    }

    /**
     * Takes the named lock only when storage is a LockingByteCache; otherwise returns null, which
     * unlock ignores.
     */
    private static CacheLock lockFor(ByteCache cache) {
        return (cache instanceof LockingByteCache) ? ((LockingByteCache)cache).openLock("Restrictions_lock") : null;
    }

    private static void unlock(CacheLock lock) {
        if (lock != null) lock.release();
    }

    /**
     * The message is built and serialised before the lock is taken, so the lock covers only the
     * write. Channels without a list are left out, including their counts. If serialising fails,
     * the stored entry is removed instead of left stale.
     */
    private void save() {
        ByteCache cache = AppContext.current().storage();
        CacheLock lock = null;
        try {
            ProtoMessage message = new ProtoMessage(MessageDescriptors.RESTRICTIONS);
            for (int i = 0; i < ranges.length; i++) {
                if (ranges[i] != null) {
                    ProtoMessage sub = new ProtoMessage(MessageDescriptors.RESTRICTION_ENTRY);
                    sub.setInt(1, i);
                    sub.setInt(2, counts[i]);
                    sub.setMessage(3, ranges[i].toBlock());
                    message.addMessage(1, sub);
                }
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ProtoCodec.writeTo(new DataOutputStream(buffer), message);
            lock = lockFor(cache);
            cache.write(buffer.toByteArray(), "Restrictions");
        } catch (IOException e) {
            cache.remove("Restrictions");
        } finally {
            unlock(lock);
        }

    }

    /**
     * Entries whose index falls outside 0 to 2 are ignored. A count is updated even when its entry
     * carries no list. An existing list is replaced only when field 3 is present. The return value
     * is true when at least one list was read.
     */
    private boolean load(DataInput input) throws IOException {
        ProtoMessage message = ProtoCodec.parseFrom(MessageDescriptors.RESTRICTIONS, input);
        int count = message.countOf(1);
        boolean hasAny = false;

        for (int i = 0; i < count; ++i) {
            ProtoMessage sub = message.getRepeated(1, i);
            int index = sub.getInt(1);
            if (index >= 0 && index <= 2) {
                this.counts[index] = sub.getInt(2);
                if (sub.countOf(3) > 0) {
                    this.ranges[index] = new PackedLongs(sub.getMessage(3));
                    hasAny = true;
                }
            }
        }
        return hasAny;
    }

    /**
     * pending is cleared on success and on failure, so isAllowed can answer again after any reply.
     */
    @Override
    public void readFrom(DataInput input) {
        try {
            if (this.load(input)) {
                this.save();
            }
            this.pending = false;
        } catch (IOException e) {
            Log2.warn("CFR", e);
            this.pending = false;
        }
    }

    /**
     * Each channel must be 0, 1 or 2 because it indexes counts directly. The request goes out with
     * field 2 set to 4305 and one entry per channel.
     */
    public void requestFeatures(int[] channels) {
        this.pending = true;
        this.ensureLoaded();
        FeatureRestrictionsRequest request = new FeatureRestrictionsRequest(this);
        request.setCount(Integer.parseInt("4305"));

        for (int i = 0; i < channels.length; i++) {
            request.addEntry(channels[i], this.counts[channels[i]]);
        }
        request.send();
    }

    /**
     * loaded becomes true only when a saved entry exists and parses. With no entry, or on an
     * IOException, it stays false and the next call reads storage again.
     */
    public boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        } else {
            ByteCache cache = AppContext.current().storage();
            CacheLock lock = lockFor(cache);
            try {
                DataInput input = ErrorLog.read(cache, "Restrictions");
                if (input != null) {
                    this.load(input);
                    this.loaded = true;
                }
            } catch (IOException e) {
                Log2.warn("CFR", e);
            } finally {
                unlock(lock);
            }
            return this.loaded;
        }
    }

    public boolean isAllowed(int channel) {
        return channel <= 2 && !this.pending && this.ranges[channel] != null;
    }

    /**
     * Checks only the list, not pending. The search result allows the point when it is positive or
     * even: 0 and -4 allow it, -3 does not. A channel above 2, no list, or null values returns
     * defaultAllowed.
     */
    public boolean applyRestriction(int channel, E6Point point, boolean defaultAllowed) {
        if (channel <= 2 && this.ranges[channel] != null) {
            long[] values = this.ranges[channel].getValues();
            if (values != null) {
                long encoded = LongCodec.encode(LongCodec.fromPoint(point));
                long result = Sorter.search(values, 0, values.length, encoded);
                return result > 0L || (result % 2L == 0);
            }
        }
        return defaultAllowed;
    }
}
