/*
 * Pairs a timestamp and a label with a PhotoKey built from that timestamp and a null first
 * argument. getTimestamp unboxes the Long, so a null timestamp throws NullPointerException there.
 */
package app.directions;

import app.photo.PhotoKey;

public class TimestampedKey {
    private final Long timestamp;
    private final PhotoKey key;
    private final String label;

    public TimestampedKey(Long timestamp, String label) {
        this.timestamp = timestamp;
        this.key = new PhotoKey(null, timestamp);
        this.label = label;
    }

    public PhotoKey getKey() {
        return this.key;
    }

    public long getTimestamp() {
        return this.timestamp.longValue();
    }

    public String getLabel() {
        return this.label;
    }
}
