package app.suggest;

import task.BaseTask;
import task.Scheduler;
import R.Log2;
import util.StringUtil;

/**
 *
 * A task that loads suggestions for an
 * {@link app.suggest.AsyncSuggestProvider AsyncSuggestProvider}.
 *
 */
class AsyncQueryTask extends BaseTask {
	/**
	 * The provider which created this query task.
	 */
	final AsyncSuggestProvider owner;
	
	/** The query string associated with this task. */
	final String query;

	/**
	 * Creates a task for querying for suggestions.
	 *
	 * @param owner the provider that owns the query
	 * @param executor the callback used to dispatch the task
	 * @param query the query string
	 */
	AsyncQueryTask(AsyncSuggestProvider owner, Scheduler executor, String query) {
		super(executor);
		this.owner = owner;
		this.query = query;
	}
	
	/**
	 * Loads the suggestions and publishes them if the query is still current.
	 */
	 @Override
	 public void execute() {
		 // Ensures pendingCount is decremented exactly once, even when publish throws after the
		 // decrement.
		 boolean decremented = false;
		 try {
			 SuggestionList sl = this.owner.loadSuggestions(query);
			 synchronized (this.owner) {
				 // Decremented before publish so the listener's done flag, computed during
				 // publish, already counts this task as finished.
				 owner.pendingCount--;
			 }
			 decremented = true;
			 // Results for a query that has since been replaced are dropped. The counter has still
			 // been decremented.
			 if (StringUtil.equal(this.owner.query, query)) {
				 this.owner.publish(sl);
			 } 
		 } catch (Exception ex) {
			 Log2.logError("BaseQueryInSeparateThreadProvider", ex);
			 if (!decremented) {
				 synchronized (this.owner) {
					 owner.pendingCount--;
				 }
			 }
		 }
	 }
}
