package app.suggest;

/**
 *Interface implemented by all classes that are used by the search manager to search
 */
public interface SuggestSource {

	/**
	 *
	 * @param query the query
	 */
	public void search(String query);
  /**
   * This method returns the status of the Source.
   * 
   * @return false if the source is still busy
   */
  public boolean isEnabled();
}
