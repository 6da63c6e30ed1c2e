package app.directions;

/**
 * Notified by a SearchResult: onResultUpdated when its reply has been parsed (flag: the search
 * failed), onResultLoaded when it is cancelled.
 */
public interface ListenerRegistry {
    void onResultLoaded(SearchResult result);

    void onResultUpdated(SearchResult result, boolean flag);
}
