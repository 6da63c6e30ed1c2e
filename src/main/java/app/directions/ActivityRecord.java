/*
 * Holds one decoded activity: its identity, names, times, lap entries, an optional device notice
 * and optional creator location info. It is exposed through the Descriptor view as a name, a
 * timestamp and an attribute. Every field except flagged is final. Entry access is by position in
 * the lap Vector, and the place-id accessors read the metadata only when it exists.
 */
package app.directions;

import java.util.Vector;
import util.StringUtil;

public class ActivityRecord implements Descriptor {

    private final String id;
    private final String name;
    private final String altName;
    private final String description;
    private final long distance;
    private final long count;
    private final Vector entries;
    private final int index;
    private final long startTime;
    private final long endTime;
    private final RouteNotice device;
    private final LocationInfo metadata;
    private boolean flagged;
    private final boolean local;
    private final long elapsed;

    /**
     * A null laps becomes an empty Vector, so entries is never null.
     */
    public ActivityRecord(String id, String name, String altName, String description, long distance, long count, Vector laps, int index, long startTime, long elapsed, long endTime, RouteNotice device, LocationInfo metadata, boolean flagged, boolean local) {
        this.id = id;
        this.name = name;
        this.altName = altName;
        this.description = description;
        this.distance = distance;
        this.count = count;
        this.entries = laps == null ? new Vector(0) : laps;
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.device = device;
        this.metadata = metadata;
        this.flagged = flagged;
        this.local = local;
        this.elapsed = elapsed;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getCount()-1.
     */
    public ContentInfo getEntry(int index) {
        return (ContentInfo) entries.elementAt(index);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The Descriptor timestamp is the start time, not the end time.
     */
    @Override
    public long getTimestamp() {
        return startTime;
    }

    @Override
    public LocationInfo getAttribute() {
        return metadata;
    }

    public String getId() {
        return id;
    }

    /**
     * Uses altName unless it is empty, and then falls back to name.
     */
    public String getDisplayName() {
        return StringUtil.isEmpty(altName) ? name : altName;
    }

    public long getDistance() {
        return distance;
    }

    /**
     * Counts the lap entries; the count value passed to the constructor plays no part.
     */
    public int getCount() {
        return entries.size();
    }

    /**
     * Returns null when there are no entries, for example for a record built with null laps.
     */
    public ContentInfo getLastEntry() {
        return getCount() > 0 ? getEntry(getCount() - 1) : null;
    }

    public long getElapsed() {
        return elapsed;
    }

    public RouteNotice getDevice() {
        return device;
    }

    public boolean hasDevice() {
        return device != null;
    }

    public boolean hasMetadata() {
        return metadata != null;
    }

    /**
     * True only when metadata exists and reports a place id; getExtraName and getExtraValue both
     * check this first.
     */
    public boolean hasExtraData() {
        return hasMetadata() && getAttribute().hasPlaceId();
    }

    public String getExtraName() {
        return hasExtraData() ? getAttribute().getPlaceId() : null;
    }

    /**
     * Returns the metadata label only when hasExtraData holds, and otherwise null.
     */
    public String getExtraValue() {
        return hasExtraData() && getAttribute().getLabel() != null ? getAttribute().getLabel() : null;
    }

    /** The record's type: its kind code (the index field, activity field 11). */
    public ActivityType getType() {
        return new ActivityType(index);
    }

    /** The name the record is shown by (getDisplayName). */
    public String getLabel() {
        return getDisplayName();
    }
}
