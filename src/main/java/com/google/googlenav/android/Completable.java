package com.google.googlenav.android;

/**
 * Callback when a previous call step completes.
 */
public interface Completable {
  /** Call when the previous operation is complete. */
  void onComplete();
}
