package app.consent;

/**
 * A view of the friends list that the history screen keeps up to date: handed over with message
 * 323 (324 drops it), and given the list again each time it changes (329).
 */
public interface FriendListView {
    void update(ItemCollection items);
}
