package app.suggest;

/**
 * Abstract base class for types that generate search suggestions for a search
 * manager based on a query.
 *
  */
public abstract class SuggestProvider implements SuggestSource {
	/** Ranking offset of this provider; lower values sort first. */
	private int baseRanking = 0;
	
	/** Whether this provider is currently enabled (default {@code true}). */
	private boolean enabled = true;
	
	/**
	 * Unique identifier for this provider, used to attribute suggestions to
	 * their originating provider.
	 */
	public abstract int getProviderId();
	
	public void setBaseRanking(int baseRanking) {
		this.baseRanking = baseRanking;
	}
	
	/**
	 * Removing this provider's earlier items before merging makes each publish replace, rather
	 * than add to, that provider's suggestions.
	 */
	public void publish(SuggestionList sl) {
		SuggestManager manager = SuggestManager.getInstance();
	    manager.removeByProviderId(this.getProviderId());
	    manager.setSuggestions(sl);
		
	}
	
	public void setEnabled(boolean b) {
		enabled = b;
	}
	
	/**
	 * Returns whether this provider is enabled.
	 * 
	 *@return whether this provider is enabled
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Returns a symbol for the provider type, used for logging
	 */
	public String getTypeCode() {
		// "o" is also the code SuggestManager logs for an unknown provider id.
		return "o";
	}
	
	public int getBaseRanking() {
		return baseRanking;
	}

}
