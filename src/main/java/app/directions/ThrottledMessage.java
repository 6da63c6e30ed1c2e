/*
 * Request of message type 74 that sends a ready-made ProtoMessage payload and reads and discards
 * the reply. Under one lock, all instances share two values: a count of messages built but not yet
 * written, and the time the current run of such messages began. Each constructor uses them to
 * decide once whether its message is throttled, and writeTo lowers the count. Separate static
 * helpers record field-based keys of messages seen, so callers can detect repeats and later forget
 * them.
 */
package app.directions;

import R.AppContext;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class ThrottledMessage extends Request {
    static boolean enabled;
    private static final Object lock;
    private static int activeCount;
    private static long firstTime;
    private static final Hashtable seenKeys;
    private final boolean throttled;
    private final ProtoMessage payload;
    private boolean closed;

    ThrottledMessage(ProtoMessage payload, boolean forced) {
        this.payload = payload;
        long now = this.getServerTime();
        synchronized (lock) {
            if (forced) {
                this.throttled = true;
            } else {
                // Worked case: a first message at time 0 sets firstTime to 0. A second one built
                // at 31000, while the first is still unwritten, is throttled because 31000 >=
                // 30000. An eleventh outstanding message is throttled whatever the time.
                boolean tooMany = activeCount >= 10;
                boolean recent = activeCount > 0 && now - firstTime >= 30000L;
                this.throttled = tooMany || recent;
            }
            // firstTime restarts only when the count has fallen back to 0. The window therefore
            // runs from when the count last left zero, not from the newest message.
            if (activeCount == 0) {
                firstTime = now;
            }
            // Forced messages are counted as well.
            activeCount++;
        }
    }

    /**
     * True exactly for 4 through 23 inclusive, false for every other value.
     */
    public static boolean isRetryable(int type) {
        boolean result;
        switch (type) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Checks and records in one step. The first call for a given pair of keys returns false and
     * stores the pair. Later calls for that pair return true until forgetKey drops its primary
     * key.
     */
    static boolean isDuplicate(ProtoMessage message) {
        String primaryKey = buildPrimaryKey(message);
        String secondaryKey = buildSecondaryKey(message);
        // Two levels: one table per primary key, holding the secondary keys seen under it.
        Hashtable inner = (Hashtable) seenKeys.get(primaryKey);
        if (inner == null) {
            inner = new Hashtable();
            seenKeys.put(primaryKey, inner);
        } else if (inner.containsKey(secondaryKey)) {
            return true;
        }
        inner.put(secondaryKey, secondaryKey);
        return false;
    }

    /**
     * Removes the whole group, so every secondary key recorded under this primary key is forgotten
     * at once.
     */
    static void forgetKey(ProtoMessage message) {
        String primaryKey = buildPrimaryKey(message);
        seenKeys.remove(primaryKey);
    }

    /**
     * Field 5's string, an underscore, then field 8's int, with each part left empty when absent.
     * For example, field 5 "abc" without field 8 gives "abc_".
     */
    private static String buildPrimaryKey(ProtoMessage message) {
        StringBuffer builder = new StringBuffer();
        if (message.has(5)) {
            builder.append(message.getString(5));
        }
        builder.append("_");
        if (message.has(8)) {
            builder.append(message.getInt(8));
        }
        return builder.toString();
    }

    /**
     * Same layout, using field 6's string and field 1's int.
     */
    private static String buildSecondaryKey(ProtoMessage message) {
        StringBuffer builder = new StringBuffer();
        if (message.has(6)) {
            builder.append(message.getString(6));
        }
        builder.append("_");
        if (message.has(1)) {
            builder.append(message.getInt(1));
        }
        return builder.toString();
    }

    @Override
    public int getMessageType() {
        return 74;
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        // closed makes the decrement happen at most once per message, even if writeTo runs again.
        if (!this.closed) {
            synchronized (lock) {
                activeCount--;
            }
        }
        this.closed = true;
        // The DataOutput must also be an OutputStream for this cast to succeed.
        this.payload.writeTo((OutputStream) output);
    }

    @Override
    public boolean readFrom(DataInput input) throws IOException {
        // The reply is parsed and thrown away, and any reply that parses counts as success.
        ProtoCodec.readMessage(MessageDescriptors.THROTTLED_MESSAGE, input);
        return true;
    }

    /**
     * Protected, so a subclass can supply a different clock.
     */
    protected long getServerTime() {
        return AppContext.getInstance().getClock().currentTimeMillis();
    }

    @Override
    public boolean isThrottled() {
        return this.throttled;
    }

    @Override
    public boolean isOpenFlag() {
        return false;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    static {
        enabled = true;
        lock = new Object();
        seenKeys = new Hashtable();
    }
}
