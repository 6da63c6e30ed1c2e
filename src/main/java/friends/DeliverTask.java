/*
 * Callback handed through the request queue when suggestions must be fetched; when they arrive, it
 * stores them and passes them on to the caller's original callback and controller.
 */
package friends;

import app.consent.HistoryList;

import session.SessionController;

class DeliverTask implements SuggestionCallback {

    final SuggestedFriendsManager owner;
    final SuggestionCallback callback;
    final SessionController listener;


    DeliverTask(SuggestedFriendsManager owner, SuggestionCallback callback,
            SessionController listener) {
        this.owner = owner;
        this.callback = callback;
        this.listener = listener;
    }


    @Override
    public void onSuggestions(HistoryList result) {
        // Saving first updates the manager's in-memory copy and starts the disk write before the
        // caller is notified.
        owner.saveSuggestions(result);
        owner.deliver(result, callback, listener);
    }

}
