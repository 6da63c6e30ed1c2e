/*
 * Keeps a list of location report messages, loaded from storage under "location_history" unless a
 * message is passed in. addEntry admits a report only if isPlausible accepts it. saveHistory
 * writes a four-byte length followed by the encoded message, which is the layout loadHistory reads
 * back. getHistory, addEntry and saveHistory synchronize on the store.
 */
package app.consent;

import geo.E6Point;
import R.AppContext;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LocationHistoryStore {

    private final ProtoMessage history;

    public LocationHistoryStore() {
        this(null);
    }

    public LocationHistoryStore(ProtoMessage history) {
        if (history == null) {
            this.history = loadHistory();
        } else {
            this.history = history;
        }
    }

    private E6Point toLocation(ProtoMessage entry) {
        return new E6Point(entry.getInt(1), entry.getInt(2));
    }

    public synchronized ProtoMessage getHistory() {
        try {
            // Hands out ProtoCodec.copyOf rather than the stored message, and a failed copy yields
            // an empty history instead of an exception.
            return ProtoCodec.copyOf(history);
        } catch (IOException e) {
            return new ProtoMessage(MessageDescriptors.LOCATION_HISTORY);
        }
    }

    public synchronized void addEntry(ProtoMessage report) {
        if (!isPlausible(report)) {
            return;
        }

        // keep at most 30 entries, dropping the oldest
        if (history.getCount(1) == 30) {
            history.removeAt(1, 0);
        }
        history.addMessage(1, report);
    }

    /**
     * Rejects null, then any report that clashes with a saved entry. A report whose field 3 is 1
     * also needs at least one field 6 entry. For example, a report with field 3 equal to 2 that
     * clashes with nothing is accepted.
     */
    boolean isPlausible(ProtoMessage location) {
        if (location == null) {
            return false;
        }

        if (!isConsistentWithHistory(location)) {
            return false;
        }

        if (location.getInt(3) == 1) {
            return hasPrevious(location);
        }
        return true;
    }

    /**
     * A clash is a saved entry whose field 5 lies within 30000 of the report's while sameArea
     * returns false. An empty history never clashes.
     */
    boolean isConsistentWithHistory(ProtoMessage location) {
        int count = history.getCount(1);
        for (int n = 0; n < count; n++) {
            ProtoMessage saved = history.getMessageAt(1, n);
            if (isNear(location, saved) && !sameArea(location, saved)) {
                return false;
            }
        }
        return true;
    }

    public synchronized void saveHistory() {
        if (history.getCount(1) == 0) {
            AppContext.getInstance().getStorage().remove("location_history");
        } else {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(output);
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                history.writeTo(new DataOutputStream(body));
                // The length prefix tells loadHistory how many bytes to parse, so a 120-byte body
                // is stored as 124 bytes.
                stream.writeInt(body.size());
                stream.write(body.toByteArray());
                output.toByteArray();
                AppContext.getInstance().getStorage().writeBlock(output.toByteArray(), "location_history");
            } catch (IOException e) {
                // On a write error the key is removed, so the next load starts with an empty
                // history.
                AppContext.getInstance().getStorage().remove("location_history");
            }
        }
    }

    boolean isNear(ProtoMessage a, ProtoMessage b) {
        // True when the two field 5 values differ by less than 30000 in either direction. For
        // example, 100000 and 125000 differ by 25000.
        return Math.abs(a.getLong(5) - b.getLong(5)) < 30000;
    }

    public boolean sameArea(ProtoMessage a, ProtoMessage b) {
        // A null first argument counts as true. Otherwise the result is
        // LocationSharingManager.isBeyondThreshold applied to a's point, a's field 4 and b's
        // point.
        return a == null ? true
                : LocationSharingManager.isBeyondThreshold(toLocation(a), a.getInt(4), toLocation(b));
    }

    boolean hasPrevious(ProtoMessage location) {
        return location.getCount(6) > 0;
    }

    ProtoMessage loadHistory() {
        byte[] bytes = AppContext.getInstance().getStorage().readBytes("location_history");

        ProtoMessage history;

        if (bytes == null || bytes.length == 0) {
            history = new ProtoMessage(MessageDescriptors.LOCATION_HISTORY);
        } else {
            ByteArrayInputStream arrayStream = new ByteArrayInputStream(bytes);
            DataInputStream inputStream = new DataInputStream(arrayStream);
            try {
                history = new ProtoMessage(MessageDescriptors.LOCATION_HISTORY);
                int size = inputStream.readInt();
                if (history.readFrom(inputStream, size) != 0) {
                    throw new IOException("Error parsing the location history.");
                }
            } catch (IOException e) {
                // Unreadable data is deleted and replaced by an empty history, so a bad record is
                // dropped once instead of failing every load.
                AppContext.getInstance().getStorage().remove("location_history");
                history = new ProtoMessage(MessageDescriptors.LOCATION_HISTORY);
            }
        }
        return history;
    }
}
