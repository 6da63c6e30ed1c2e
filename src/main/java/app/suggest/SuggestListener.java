package app.suggest;

/**
 * Callback interface implemented by users of suggestions. A single listener
 * may be registered with the {@link app.suggest.SuggestManager SuggestManager}
 * and the latter will deliver updates to it.
 */
public interface SuggestListener {
	/**
	 * Receives an update containing the current suggestions. May be invoked
	 * once or many times.
	 *
	 * @param slt a copy of the current suggestions.
	 * @param done true if all providers are enabled again, false otherwise
	 */
	public void deliver(SuggestionList slt, boolean done);
}
