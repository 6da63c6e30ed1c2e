/*
 * Background task that restores saved suggestions from the byte cache. Fresh ones are stored on
 * the manager and delivered at once. Stale, unreadable or missing ones lead to a network fetch
 * through postDeliver.
 */
package friends;

import task.BaseTask;
import task.Scheduler;

import R.AppContext;
import R.ErrorLog;

import app.consent.HistoryList;

import session.SessionController;

import store.ByteCache;

import java.io.DataInput;
import java.io.IOException;

class LoadTask extends BaseTask {

    final SuggestedFriendsManager owner;
    final SuggestionCallback callback;
    final SessionController listener;

    LoadTask(SuggestedFriendsManager owner, Scheduler scheduler,
            SuggestionCallback callback, SessionController listener) {
        super(scheduler);
        this.owner = owner;
        this.callback = callback;
        this.listener = listener;
    }


    @Override
    public void execute() {
        HistoryList result = null;
        ByteCache cache = AppContext.getInstance().getByteCache();
        // The key must match the one SaveTask writes and removes.
        DataInput in = ErrorLog.openInput(cache, "SAVED_BGSF_");
        if(in != null) {
            try {
                result = HistoryList.read(in);
            } catch (IOException ioe) {
                // A read error only logs and invalidates the saved entry; result stays null, so
                // the code falls through to a network fetch.
                SuggestedFriendsManager.logSaveError(cache, ioe, "-Error loading suggested friends");
            }
        }

        // Stale data from disk is not installed as the manager's suggestions; a fresh copy is
        // requested instead.
        if(result != null && !result.isStale()) {
            owner.suggestions = result;
            owner.deliver(result, callback, listener);
        } else {
            owner.postDeliver(callback, listener);
        }
    }
}
