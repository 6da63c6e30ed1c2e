/*
 * Receives the suggestions list after SuggestedFriendsManager has delivered it from memory, disk
 * or the network.
 */
package friends;

import app.consent.HistoryList;

public interface SuggestionCallback {

    public void onSuggestions(HistoryList result);

}
