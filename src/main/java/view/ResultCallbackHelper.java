package view;

import R.ErrorLog;

/**
 * Runs after a store finder result was applied: the errors logged while it was read and shown
 * are sent to the error logger.
 */
public class ResultCallbackHelper implements Runnable {
  private final StoreFinderScreen screen;
  private final ErrorLog errorLog;

  public ResultCallbackHelper(StoreFinderScreen screen, ErrorLog errorLog) {
    this.screen = screen;
    this.errorLog = errorLog;
  }

  public void run() {
    if (ErrorLog.getPendingCount() > 0) {
      ErrorLog.flush();
    }
  }

  public StoreFinderScreen getScreen() {
    return screen;
  }
}
