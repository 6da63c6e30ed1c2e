package com.google.googlenav.android;

/**
 * Handles queries starting with "where is " by passing on the rest of the
 * query, unless the listener already handles it.
 */
public class WhereIsQueryHandler implements CommandHandler {
  
  private static final String QUERY_PREFIX = "where is ";
  
  private final QueryListener listener;

  /**
   * Creates a new instance of {@link WhereIsQueryHandler}.
   */
  WhereIsQueryHandler(QueryListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean canHandle(String query) {
    // Case-sensitive and includes the trailing space. A null query throws NullPointerException.
    return query.startsWith(QUERY_PREFIX);
  }

  @Override
  public void handle(String query) {
    // The query "where is " alone gives an empty string, which is still offered to the listener.
    String strippedQuery = query.substring(QUERY_PREFIX.length());
    if (strippedQuery != null && !listener.isQueryHandled(strippedQuery)) {
      listener.showQuery(strippedQuery);
    }
  }
}
