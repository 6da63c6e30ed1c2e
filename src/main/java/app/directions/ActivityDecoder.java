/*
 * Turns proto messages into the directions model. parseActivity reads an activity record and uses
 * parseCreator, parseLap and parseDevice for its creator info, its lap entries and its first
 * device notice. The other static helpers format an elapsed duration as text, or turn vectors of
 * records into names or photo references. The class holds no state and cannot be instantiated.
 */
package app.directions;

import java.util.Vector;
import R.AppContext;
import proto.ProtoCodec;
import proto.ProtoMessage;
import app.map.PhotoRef;
import util.StringUtil;

public class ActivityDecoder {

    /**
     * Private, so the class is used only through its static methods.
     */
    private ActivityDecoder() {
    }

    /**
     * Returns null for a null message. The size is set only when the field-1 photo message carries
     * both field 1 and field 2, and the place id is null when field 2 is absent.
     */
    public static LocationInfo parseCreator(ProtoMessage msg) {
        if (msg == null) {
            return null;
        }

        ProtoMessage profilePhoto = msg.has(1) ? msg.getMessage(1) : null;
        Size size = null;
        if (profilePhoto != null && profilePhoto.has(1) && profilePhoto.has(2)) {
            size = new Size(profilePhoto.getInt(1), profilePhoto.getInt(2));
        }

        // Field 4 is repeated: element 0 is the full name and element 1 is the first name.
        String fullName = ProtoCodec.getStringAt(msg, 4, 0);
        String firstName = ProtoCodec.getStringAt(msg, 4, 1);
        String profileUrl = ProtoCodec.readString(msg, 3);
        String placeId = msg.has(2) ? msg.getString(2) : null;
        return new LocationInfo(size, firstName, fullName, profileUrl, placeId);
    }

    /**
     * Relative form: formats the moment millis before the clock's current time, relative to now.
     */
    public static String formatElapsed(long millis) {
        return formatElapsed(millis, false);
    }

    /**
     * With limitUnits false the text is relative to the current clock. With true only the largest
     * whole unit is shown, truncated: 5,400,000 ms is 0 days, so it shows 1 hour, and 59,000 ms
     * shows 0 minutes.
     */
    public static String formatElapsed(long duration, boolean limitUnits) {
        if (!limitUnits) {
            long now = AppContext.getInstance().getClock().currentTime();
            return AppContext.getInstance().getTimeFormatter().formatRelative(now - duration, now);
        }

        long days = duration / (24L * 60L * 60L * 1000L);
        if (days > 0) {
            return StringUtil.format(StringLookup.lookup(255), Long.toString(days));
        }

        long hours = duration / (60L * 60L * 1000L);
        if (hours > 0) {
            return StringUtil.format(StringLookup.lookup(286), Long.toString(hours));
        }

        long minutes = duration / (60L * 1000L);
        return StringUtil.format(StringLookup.lookup(301), Long.toString(minutes));
    }

    /**
     * Every item must be a TimestampedKey or the cast throws ClassCastException; the keys keep the
     * input order.
     */
    public static Vector extractNames(Vector items) {
        Vector names = new Vector(items.size());
        for (int i = 0; i < items.size(); ++i) {
            TimestampedKey item = (TimestampedKey) items.elementAt(i);
            names.addElement(item.getKey());
        }
        return names;
    }

    /**
     * Keeps only records that have a device notice and pairs each device text with pid, so the
     * result can be shorter than items.
     */
    public static Vector toSegmentRefs(Vector items, int pid) {
        Vector refs = new Vector();
        for (int i = 0; i < items.size(); ++i) {
            ActivityRecord item = (ActivityRecord) items.elementAt(i);
            if (item.hasDevice()) {
                refs.addElement(new PhotoRef(item.getDevice().getText(), pid));
            }
        }
        return refs;
    }

    /**
     * A lap whose text ends with " checked in" is flagged as a check-in in its ContentInfo.
     */
    private static boolean isCheckInText(String msg) {
        return StringUtil.endsWith(msg, " checked in");
    }

    /**
     * Fields 4, 11 and 18 default to 0 and field 7 to null when absent; fields 1, 2, 3, 5, 6, 8
     * and 9 are read unconditionally. Only the first field-13 entry becomes the device.
     */
    public static ActivityRecord parseActivity(ProtoMessage msg) {
        String id = msg.getString(1);
        LocationInfo extract = msg.has(7) ? parseCreator(msg.getMessage(7)) : null;
        String owner = msg.getString(5);
        String displayName = msg.getString(6);
        String activity = msg.getString(2);
        long start = msg.getLong(3);
        long end = msg.has(4) ? msg.getLong(4) : 0;
        int duration = msg.has(11) ? msg.getInt(11) : 0;
        // Builds one ContentInfo per repeated field-10 entry, in message order.
        int nlaps = msg.getCount(10);
        Vector laps = new Vector(nlaps);
        for (int i = 0; i < nlaps; ++i) {
            laps.addElement(parseLap(msg.getMessageAt(10, i)));
        }
        RouteNotice device = msg.getCount(13) > 0 ? parseDevice(msg.getMessageAt(13, 0)) : null;
        // Field 14 becomes the record's flagged state; the last constructor argument makes the
        // record never local.
        boolean choked = msg.has(14) ? msg.getBool(14) : false;
        long localStart = msg.has(18) ? msg.getLong(18) : 0;
        return new ActivityRecord(id, owner, displayName, activity, start, end, laps, duration, msg.getLong(8), localStart, msg.getLong(9), device, extract, choked, false);
    }

    /**
     * Returns null when field 1 is missing. When field 5 is empty, the display name falls back to
     * the field-1 text.
     */
    public static RouteNotice parseDevice(ProtoMessage msg) {
        if (!msg.has(1)) {
            return null;
        }
        String displayName = ProtoCodec.getString(msg, 5);
        if (StringUtil.isEmpty(displayName)) {
            return new RouteNotice(msg.getString(1), ProtoCodec.getInt(msg, 3), ProtoCodec.getInt(msg, 4), msg.getString(1), ProtoCodec.getString(msg, 2));
        }
        return new RouteNotice(msg.getString(1), ProtoCodec.getInt(msg, 3), ProtoCodec.getInt(msg, 4), displayName, ProtoCodec.getString(msg, 2));
    }

    public static TimestampedKey parseNamedId(ProtoMessage msg) {
        // The key is the field-1 time, boxed as a Long, paired with the field-2 owner.
        long timestamp = msg.getLong(1);
        String owner = msg.getString(2);
        TimestampedKey by;
        if (msg.has(5)) {
            by = new TimestampedKey(new Long(timestamp), owner);
        } else {
            by = new TimestampedKey(new Long(timestamp), owner);
        }
        return by;
    }

    /**
     * The field-4 text is used both as the content and for the check-in test, so the flag follows
     * how that text ends.
     */
    public static ContentInfo parseLap(ProtoMessage msg) {
        return new ContentInfo(msg.getString(4), msg.getString(5), msg.getLong(3), msg.getLong(7), isCheckInText(msg.getString(4)));
    }

}
