package protocol;

/**
 * Hears when a request has its outcome.
 */
public interface ResponseListener {
  /**
   * Called on the thread that delivered the outcome (not the UI thread).
   */
  void onResponse(Response response);
}
