package friends;

import app.consent.HistoryList;

/**
 * Runnable that SuggestedFriendsManager.deliver posts to a SessionController so the callback runs
 * wherever that controller runs posted work.
 */
class NotifyTask implements Runnable {

    final SuggestedFriendsManager owner;
    final SuggestionCallback callback;
    final HistoryList result;


    NotifyTask(SuggestedFriendsManager owner, SuggestionCallback callback, HistoryList result) {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
    }


    @Override
    public void run() {
        // A null callback is skipped here, unlike the direct path in deliver.
        if(callback != null)
            callback.onSuggestions(result);
    }

}
