package com.google.android.maps.driveabout.app;

/**
 * Holds an id and a label together with a {@link Runnable}.
 */
class PendingAction {
  final int id;

  final String label;

  final Runnable action;

  /**
   * All three values are fixed at construction and are stored as given.
   */
  PendingAction(int id, String label, Runnable action) {
    this.id = id;
    this.label = label;
    this.action = action;
  }
}
