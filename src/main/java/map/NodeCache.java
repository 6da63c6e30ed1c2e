/*
 * Caches, per TileKey, a decoded image and a two-level table of ActivitySummary objects built from
 * route segments. load replaces the table and addEntries merges into it, stamping the time from
 * the service clock. clear drops both the table and the image. While the table is empty,
 * getTimestamp reports the current clock time.
 */
package map;

import R.AppContext;
import data.Route;
import place.PlaceDetails;
import app.directions.ActivitySummary;
import graphics.Image;
import java.util.Hashtable;

public class NodeCache {
    private Image data;
    private final TileKey key;
    /**
     * Maps a segment key to a Hashtable of sub-key to ActivitySummary; getBucket returns that
     * inner table, or null for an unknown label.
     */
    private final Hashtable table;
    private boolean loaded;
    private long timestamp;

    public NodeCache(TileKey key) {
        this.timestamp = Long.MIN_VALUE;
        this.key = key;
        this.table = new Hashtable();
        this.loaded = false;
    }

    // While nothing is cached, the current time is reported instead of the load time.
    public long getTimestamp() {
        return isEmpty() ? AppContext.getServices().getClock().now() : this.timestamp;
    }

    public Hashtable getBucket(String label) {
        return (Hashtable) this.table.get(label);
    }

    /**
     * A null or zero-length array clears the image instead of decoding; otherwise the whole array
     * is decoded.
     */
    public synchronized void setData(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            this.data = null;
        } else {
            this.data = AppContext.getServices().getImageFactory().decodeImage(bytes, 0, bytes.length);
        }
    }

    public void load(Route[] routes) {
        this.table.clear();
        // A null array leaves the table empty and marks it unloaded, but keeps the old timestamp;
        // an empty array counts as loaded.
        if (routes == null) {
            this.loaded = false;
        } else {
            addEntries(routes);
        }
    }

    public TileKey getKey() {
        return this.key;
    }

    public void addEntries(Route[] routes) {
        if (routes != null) {
            // Both loops run backward, so with first-wins the later route in the array keeps a
            // shared key pair: if routes A then B both hold pair k, B's summary stays.
            for (int i = routes.length - 1; i >= 0; i--) {
                Route route = routes[i];
                PlaceDetails[] segments = route.getSegments();
                for (int j = segments.length - 1; j >= 0; j--) {
                    PlaceDetails segment = segments[j];
                    Hashtable subTable = (Hashtable) this.table.get(segment.getKey());
                    ActivitySummary existing = null;
                    if (subTable == null) {
                        subTable = new Hashtable();
                        this.table.put(segment.getKey(), subTable);
                    } else {
                        existing = (ActivitySummary) subTable.get(segment.getSubKey());
                    }
                    // The first entry for a key pair wins.
                    if (existing == null) {
                        ActivitySummary summary = new ActivitySummary(segment, route);
                        subTable.put(segment.getSubKey(), summary);
                    }
                }
            }
            // Set for any non-null array, even one that adds no segments.
            this.timestamp = AppContext.getServices().getClock().now();
            this.loaded = true;
        }
    }

    public synchronized void clear() {
        this.table.clear();
        this.data = null;
        this.loaded = false;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isEmpty() {
        return this.table.isEmpty();
    }

    public boolean hasData() {
        return this.data != null;
    }

    public synchronized Image getData() {
        return this.data;
    }
}
