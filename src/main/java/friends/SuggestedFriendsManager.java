/*
 * Coordinates loading of suggested friends, with an in-memory copy first, then the saved copy on
 * disk (LoadTask), then the network (DeliverTask via RequestQueue). Results reach the caller
 * through deliver, either directly or posted to a SessionController. New results are kept in
 * memory and written to disk by SaveTask.
 */
package friends;

import net.RequestQueue;

import com.google.android.maps.driveabout.vector.Logger;

import app.consent.HistoryList;
import app.consent.RequestPacket;

import task.Scheduler;

import session.SessionController;

import store.ByteCache;

public class SuggestedFriendsManager {

    private final Scheduler scheduler;

    /**
     * Set when a load starts and cleared by deliver.
     */
    private volatile boolean loading;
    volatile HistoryList suggestions;

    public SuggestedFriendsManager(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    void postDeliver(SuggestionCallback callback, SessionController listener) {
        DeliverTask postTask = new DeliverTask(this, callback, listener);
        RequestQueue.getInstance().enqueue(new RequestPacket(12, postTask));
    }

    /**
     * With no listener the callback is called directly on the current thread, so it must not be
     * null in that case.
     */
    final void deliver(HistoryList result, SuggestionCallback callback, SessionController listener) {
        loading = false;

        if(listener != null) {
            Runnable notifyTask = new NotifyTask(this, callback, result);
            listener.post(notifyTask);
        } else {
            callback.onSuggestions(result);
        }
    }

    static void logSaveError(ByteCache s, Throwable t, String message) {
        Logger.error("SUGGESTED_FRIEND_MANAGER" + message, t);
        // Besides logging, the saved entry is invalidated so a bad copy is not offered to the next
        // load.
        s.invalidate("SAVED_BGSF_");

    }

    public HistoryList getSuggestions() {
        return suggestions;
    }

    /**
     * Fresh in-memory suggestions are delivered at once. If a load is already running, the call
     * returns and this callback is never notified. Stale in-memory data skips the disk and goes
     * straight to the network; when there is no data in memory, the disk copy is tried first.
     */
    public void load(SessionController listener, SuggestionCallback callback) {
        if(suggestions != null && !suggestions.isStale()) {
            deliver(suggestions, callback, listener);
        } else if(!loading) {
            loading = true;
            if(suggestions != null && suggestions.isStale()) {
                postDeliver(callback, listener);
            } else {
                LoadTask loadTask = new LoadTask(this, scheduler, callback, listener);
                loadTask.start();
            }
        }
    }

    public void saveSuggestions(HistoryList result) {
        // The memory copy changes at once; the disk write runs later on the scheduler.
        suggestions = result;
        SaveTask task = new SaveTask(this, scheduler, result);
        task.start();
    }

    /**
     * Asks for the suggestions again (view.ResultHandler's name): the same load FriendsLayer
     * starts with its load context and handler.
     */
    public void request(SessionController listener, SuggestionCallback callback) {
        load(listener, callback);
    }
}
