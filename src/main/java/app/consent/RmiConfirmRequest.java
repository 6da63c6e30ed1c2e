package app.consent;

/**
 * Callback told the outcome of a consent request: 0 accepted, 1 failed, 3 refused; a caller may
 * also pass its own code (2 when nothing was sent).
 */
public interface RmiConfirmRequest {
  void onResult(int code);
}
