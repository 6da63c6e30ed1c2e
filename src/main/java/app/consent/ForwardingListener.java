/*
 * Wraps a ListenerRegistry so that both result callbacks clear PollScheduler.running before
 * forwarding the same arguments to the delegate.
 */
package app.consent;

import app.directions.ListenerRegistry;
import app.directions.SearchResult;

final class ForwardingListener implements ListenerRegistry {

    final ListenerRegistry delegate;

    ForwardingListener(ListenerRegistry delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResultLoaded(SearchResult value) {
        // Cleared before the null check, so the flag resets even when no delegate was given.
        PollScheduler.running = false;
        if (delegate != null) {
            delegate.onResultLoaded(value);
        }
    }

    @Override
    public void onResultUpdated(SearchResult value, boolean refresh) {
        PollScheduler.running = false;
        if (delegate != null) {
            delegate.onResultUpdated(value, refresh);
        }
    }
}
