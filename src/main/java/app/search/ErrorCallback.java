package app.search;

/**
 * Told of a request's failure by its code; callers tell code 0 from the others.
 */
public interface ErrorCallback {
  void onConfirm(int errorCode);
}
