package app.directions;

/**
 * Notified when a search result first loads and when it later updates.
 */
public interface ListenerRegistry {
    void onResultLoaded(SearchResult result);

    void onResultUpdated(SearchResult result, boolean flag);
}
