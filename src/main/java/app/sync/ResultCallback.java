package app.sync;

/**
 * An interface for allowing clients to receive asynchronous callbacks.
 */
public interface ResultCallback {

  /**
   * SyncRequest passes true only when the server returned status 0.
   */
  void onFinished(boolean result);

  void onCancelled();

}
