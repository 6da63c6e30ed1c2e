package com.google.googlenav.android;

/**
 * Query handler that passes every query on to the listener.
 */
public class PassThroughQueryHandler implements CommandHandler {

  private final QueryListener listener;

  /**
   * Creates a new instance of {@link PassThroughQueryHandler}.
   */
  public PassThroughQueryHandler(QueryListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean canHandle(String query) {
    // Always true. handle() forwards the query unchanged, without asking isQueryHandled.
    return true;
  }

  @Override
  public void handle(String query) {
    listener.showQuery(query);
  }
}
