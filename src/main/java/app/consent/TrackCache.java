/*
 * Caches StatusRecord tracks by record id and by item key, and keeps the friends panel's item
 * timestamps in line with them. load queues a RouteListRequest whose result arrives in onItems,
 * which rebuilds both tables from records tied to the panel's current first item. onEmpty and
 * rejected results schedule another load 30 seconds later through a BaseCallback that calls run.
 * Local addTrack and removeTrack set dirty, which makes the next server result be thrown away and
 * retried. setSource must be called before addTrack or removeTrack.
 */
package app.consent;

import app.directions.AppHolder;
import app.directions.LifecycleListener;
import R.AppContext;
import core.LongList;
import net.RequestQueue;
import task.BaseCallback;
import task.Scheduler;
import view.FriendsLayer;

import java.util.Enumeration;
import java.util.Hashtable;

public class TrackCache implements ListCallback, LifecycleListener, Runnable {
    /**
     * Maps a record id, which is its start time, to the record. Package-visible, and replaced as a
     * whole by onItems.
     */
    Hashtable tracksById;
    /**
     * Maps an item key to its record; each sample key of a kept server record maps to that record.
     */
    Hashtable tracksByItem;
    private long lastRefresh;
    private final BaseCallback baseCallback;
    private FriendsLayer source;
    /**
     * Set by startTracking and cleared by onStart. Refreshes are scheduled only while it is true
     * and paused is false.
     */
    private volatile boolean tracking;
    private boolean paused = false;
    /**
     * Set by local edits and cleared by load; while it is set, onItems discards server results.
     */
    private boolean dirty;

    public TrackCache(Scheduler callback) {
        this.tracksById = new Hashtable();
        this.tracksByItem = new Hashtable();
        this.baseCallback = new BaseCallback(callback, this);
        this.dirty = false;
    }

    /**
     * Delay and period are both set to interval, so with 30000 the first run comes 30 seconds
     * later.
     */
    private void refreshTrack(long interval) {
        baseCallback.setDelay(interval);
        baseCallback.setPeriod(interval);
        baseCallback.schedule();
    }

    private void scheduleRefresh(long interval) {
        // Any pending run is cancelled before a new one may be scheduled.
        stopUpdates();
        if (tracking && !paused) {
            refreshTrack(interval);
        }
    }

    private void startTracking() {
        tracking = true;
        paused = false;
        load();
    }

    private void stopUpdates() {
        AppHolder.getInstance().cancel(baseCallback);
    }

    @Override
    public void onStart() {
        tracking = false;
        // Clears tracking and cancels pending runs; onStop later restarts the cycle through
        // startTracking.
        stopUpdates();
    }

    @Override
    public void onStop() {
        startTracking();
    }

    @Override
    public void onPause() {
        paused = true;
        stopUpdates();
    }

    @Override
    public void onResume() {
        paused = false;
        // Acts only once terms are accepted. A resume while not tracking loads at once; a resume
        // while tracking waits 30 seconds.
        if (TermsAcceptanceTask.isTermsAccepted()) {
            if (!tracking) {
                startTracking();
            } else {
                refreshTrack(30000L);
            }
        }
    }

    /**
     * Does nothing while paused. It clears dirty so the next onItems result is applied.
     */
    public void load() {
        if (!paused) {
            dirty = false;
            RequestQueue.getInstance().enqueue(new RouteListRequest(this));
            lastRefresh = AppContext.getInstance().getClock().now();
        }
    }

    public synchronized void removeTrack(long id) {
        StatusRecord record = (StatusRecord) tracksById.get(new Long(id));
        // Samples equal to the current first item's key are skipped, so that key stays mapped.
        // Every other sample loses its mapping, and its item's timestamp drops to 0. For example,
        // record 7 with samples [10, 42] and first key 10 unmaps only 42. dirty is set even when
        // no record exists.
        long first = source.getPhotoItems().first().getItemKey();

        if (record != null) {
            long[] ids = record.getSamples();
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] != first) {
                    Long itemID = new Long(ids[i]);

                    tracksByItem.remove(itemID);
                    StoredItem one = source.getPhotoItems().getItemById(itemID);
                    if (one != null) {
                        one.setTimestamp(0L);
                    }
                }
            }
            tracksById.remove(new Long(id));
        }
        dirty = true;
    }

    /**
     * The end time holds the first item's key and the samples are [first, item]. onItems
     * keeps only records whose end time equals the current first key.
     */
    public synchronized void addTrack(long id, StoredItem one, long timestamp, long timeRemaining) {
        long first = source.getPhotoItems().first().getItemKey();
        StatusRecord record = new StatusRecord();

        // With id 7, item key 42 and first key 10, the record gets start 7, end 10 and samples
        // [10, 42]. It is filed under 42 and under 7; key 10 is not added to tracksByItem here.
        record.setStartTime(id);
        record.setEndTime(first);
        record.setSamples(new long[]{first, one.getItemKey().longValue()});
        record.setTimestamp(timestamp);
        record.setDuration(timeRemaining);
        tracksByItem.put(one.getItemKey(), record);
        tracksById.put(new Long(id), record);

        one.setTimestamp(timestamp);
        dirty = true;
    }

    public void setSource(FriendsLayer source) {
        this.source = source;
    }

    @Override
    public synchronized void onItems(StatusRecord[] records) {
        // A local change since the last load means this result is out of date, so it is ignored
        // and another load is scheduled.
        if (dirty) {
            scheduleRefresh(30000L);
        } else {
            ItemCollection items = null;
            StoredItem mostRecent = null;
            long first = -1;

            //find first item
            if (source != null) {
                items = source.getPhotoItems();
                if (items != null) {
                    mostRecent = items.first();
                    if (mostRecent != null) {
                        first = mostRecent.getItemKey();
                    }
                }
            }

            //if first item is unavailable we'll rebuild the tracks upon next refresh.
            if (first == -1) {
                scheduleRefresh(30000L);
            } else {
                // The new tables are filled separately and then replace both fields together.
                Hashtable tracksByIdTemp = new Hashtable();
                Hashtable tracksByItemTemp = new Hashtable();

                //first add valid records to tracks
                for (int i = 0; i < records.length; i++) {
                    StatusRecord record = records[i];
                    // Records for another first item, or whose timestamp counts as expired, are
                    // dropped.
                    if (record.getEndTime() == first) {
                        if (!StoredItem.isExpired(record.getTimestamp())) {
                            for (int z = 0; z < record.getSamples().length; z++) {
                                tracksByItemTemp.put(new Long(record.getSamples()[z]), record);
                            }
                            tracksByIdTemp.put(new Long(record.getStartTime()), record);
                        }
                    }
                }

                tracksByItem = tracksByItemTemp;
                tracksById = tracksByIdTemp;

                // Every item's timestamp is set from its record's timestamp, or reset to 0 if it has
                // no record.
                items = source.getPhotoItems();
                for (int i = 0; i < items.size(); i++) {
                    StoredItem previous = items.getItem(i);

                    if (tracksByItem.containsKey(previous.getItemKey())) {
                        previous.setTimestamp(((StatusRecord) tracksByItem.get(previous.getItemKey())).getTimestamp());
                    } else {
                        previous.setTimestamp(0L);
                    }
                }
            }
        }
    }

    public synchronized boolean contains(Long l) {
        return tracksByItem.containsKey(l);
    }

    public synchronized StatusRecord getTrack(Long l) {
        return (StatusRecord) tracksByItem.get(l);
    }

    @Override
    public void onEmpty() {
        scheduleRefresh(30000L);
    }

    @Override
    public void onReset() {
    }

    /**
     * Returns a new list of the item keys in Hashtable enumeration order, which is unspecified.
     */
    public synchronized LongList exportKeys() {
        LongList l = new LongList(tracksByItem.size());
        Enumeration ids = tracksByItem.keys();
        while (ids.hasMoreElements()) {
            Long id = (Long) ids.nextElement();
            l.add(id.longValue());
        }
        return l;
    }

    @Override
    public void run() {
        // Each tick cancels the timer and loads once. Further ticks come only from scheduleRefresh
        // or onResume.
        stopUpdates();
        load();
    }

}
