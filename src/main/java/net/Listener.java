package net;

/**
 * Hears what a RequestQueue does with its requests. Implementations name the callbacks
 * differently, so each callback is a chain of names that pass on to the next unless overridden:
 * an implementation overrides one name of each chain it cares about, and the queue calls the
 * first name.
 *
 * Sent: requestStarted, onStart. Completed: requestFinished, onComplete, onRequestCompleted,
 * onResult, onStateAdded, onSample. Given up: onRequestCancelled, onUiEvent, onStateRemoved,
 * onRemove. Network error (code, whether the network ever worked, message): requestFailed,
 * onError, onNetworkError, onProgress, onStateChanged, onStatus. The server refused the account:
 * onReload.
 */
public interface Listener {

  default void requestStarted(Event event) {
    onStart(event);
  }

  default void onStart(Event event) {
  }

  default void requestFinished(Event event) {
    onComplete(event);
  }

  default void onComplete(Event event) {
    onRequestCompleted(event);
  }

  default void onRequestCompleted(Event event) {
    onResult(event);
  }

  default void onResult(Event event) {
    onStateAdded(event);
  }

  default void onStateAdded(Event event) {
    onSample(event);
  }

  default void onSample(Event event) {
  }

  default void onRequestCancelled(Event event) {
    onUiEvent(event);
  }

  default void onUiEvent(Event event) {
    onStateRemoved(event);
  }

  default void onStateRemoved(Event event) {
    onRemove(event);
  }

  default void onRemove(Event event) {
  }

  default void requestFailed(int errorCode, boolean networkEverWorked, String message) {
    onError(errorCode, networkEverWorked, message);
  }

  default void onError(int errorCode, boolean networkEverWorked, String message) {
    onNetworkError(errorCode, networkEverWorked, message);
  }

  default void onNetworkError(int errorCode, boolean networkEverWorked, String message) {
    onProgress(errorCode, networkEverWorked, message);
  }

  default void onProgress(int errorCode, boolean networkEverWorked, String message) {
    onStateChanged(errorCode, networkEverWorked, message);
  }

  default void onStateChanged(int errorCode, boolean networkEverWorked, String message) {
    onStatus(errorCode, networkEverWorked, message);
  }

  default void onStatus(int errorCode, boolean networkEverWorked, String message) {
  }

  default void onReload() {
  }
}
