package view;

import app.directions.ListenerRegistry;
import app.directions.SearchResult;

/**
 * Hears of a poll of the friends (PollScheduler.tryPoll): the friends list the reply holds, with
 * their locations, is handed to the friends layer on its load context (FriendsLayer.onFriendsLoaded,
 * where a failed reply signs the user out); given a name, that friend is then selected
 * (selectPhotoByName), with the details open when asked (a friend's location or profile link).
 */
public class FriendsPollListener implements ListenerRegistry {
    final FriendsLayer owner;
    final String name;
    final boolean details;

    public FriendsPollListener(FriendsLayer owner, String name, boolean details) {
        this.owner = owner;
        this.name = name;
        this.details = details;
    }

    /** A poll not sent (paused or throttled) or cancelled: the layer keeps its list. */
    @Override
    public void onResultLoaded(SearchResult result) {
    }

    /** Called on the request queue's thread, as the reply is read. */
    @Override
    public void onResultUpdated(final SearchResult result, final boolean failed) {
        owner.loadContext.post(new Runnable() {
            @Override
            public void run() {
                owner.onFriendsLoaded(!failed, result);
                if (name != null) {
                    owner.selectPhotoByName(name);
                    if (details) {
                        owner.refreshDialog();
                    }
                }
            }
        });
    }
}
