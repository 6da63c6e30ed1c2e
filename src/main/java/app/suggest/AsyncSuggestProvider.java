package app.suggest;

/**
 * Base class for {@link app.suggest.SuggestProvider SuggestProvider}
 * implementations that run their queries in a separate task and publish
 * the result once the query completes.
 * 
 */
public abstract class AsyncSuggestProvider extends SuggestProvider {
	/** The query corresponding to the most recently submitted task. */
	volatile String query;
	
	/** Number of queries currently executing in the background. */
	volatile int pendingCount = 0;
	
	
	
	@Override
	public void search(String query) {
		// Set before the task starts so every older task sees a different query and discards its
		// result.
		this.query = query;
		synchronized(this) {
			// Incremented before the task starts, so isEnabled turns false immediately.
			pendingCount++;
		}
		(new AsyncQueryTask(this, SuggestManager.getInstance().getExecutor(), query)).start();
	}
	
	/**
	 * Loads and returns the result of the actual query.
	 * @return the result of the actual query
	 */
	protected abstract SuggestionList loadSuggestions(String query);


	@Override
	public synchronized boolean isEnabled() {
		return super.isEnabled() && pendingCount == 0;
	}
	
	
}
