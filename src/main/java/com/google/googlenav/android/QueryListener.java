package com.google.googlenav.android;

/**
 * Listener to be notified when a new query has been entered.
 */
public interface QueryListener {
  
  /**
   * Displays the query to the user.
   */
  void showQuery(String query);
  
  /**
   * Returns {@code true} if the query is already handled.
   */
  boolean isQueryHandled(String query);
}
