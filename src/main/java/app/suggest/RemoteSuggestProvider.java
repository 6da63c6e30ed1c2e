package app.suggest;

import java.util.Vector;

/**
 * A {@link app.suggest.SuggestProvider SuggestProvider}
 * that requests suggestions to complete a partially entered query through
 * sync requests.
 *
 */
public class RemoteSuggestProvider extends SuggestProvider {
	/** Debounce delay in milliseconds applied before issuing a request. */
	public static long DELAY_MS = 250;

	/** Scheduler used to debounce successive queries. */
	private final ProviderRunner runner = new ProviderRunner(this);

	/** Currently queued sync request, or {@code null} if none is pending. */
	SuggestSyncRequest pendingTask;
	
	/** All in-flight sync requests, allowing older requests to be cancelled. */
    final Vector pending = new Vector();

    /**
     * Starts (or continues) the debounce runner which will eventually issue
     * a request for {@code query}.
     */
    @Override
    public void search(String query) {
    	// Each call replaces any unsent task, so only the latest query is sent when the runner
    	// next fires.
    	synchronized(this) {
        	SuggestManager manager = SuggestManager.getInstance();
        	this.pendingTask = new SuggestSyncRequest(this, query, manager.getSettingsMessage(), manager.getBestLocation(), 0);
        }
    	// If the runner is already running, this call does nothing; the running cycle picks up
    	// pendingTask within DELAY_MS.
    	this.runner.start();
    }
	
	/**
     * Returns false while a sync request is in flight or a task is waiting
     * to be sent.
     */
    @Override
    public synchronized boolean isEnabled() {
		// A request counts as busy from the moment it is queued in pendingTask until its response
		// removes it from pending.
		return super.isEnabled() && this.pending.size() == 0 && this.pendingTask == null;
	}
    
    @Override
    public int getProviderId() {
    	return 1;
    }
    @Override
    public String getTypeCode() {
    	return "r";
    }
    
}
