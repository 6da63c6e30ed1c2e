package app.consent;

import app.directions.ListenerRegistry;
import app.directions.SearchResult;

final class ForwardingListener implements ListenerRegistry {

    final ListenerRegistry delegate;

    ForwardingListener(ListenerRegistry delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResult(SearchResult value) {
        // The in-progress flag is cleared before forwarding, even when the delegate is null.
        SearchState.inProgress = false;
        if (delegate != null) {
            delegate.onResult(value);
        }
    }

    @Override
    public void onResult(SearchResult value, boolean refresh) {
        SearchState.inProgress = false;
        if (delegate != null) {
            delegate.onResult(value, refresh);
        }
    }
}
