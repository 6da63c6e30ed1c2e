package com.google.googlenav.android.appwidget.hotpot.widget;

/**
 * Identifies the view that a widget is to show.
 */
public enum WidgetPhase {
  /** Place view (default). */
  PLACE, 
  /** Rate view. */
  RATE, 
  /** Transitioning from a place view to a rating view. */
  OPENING_RATINGS,
  /** Transitioning from a rating view to a place view. */
  CLOSING_RATINGS;

  /** Parses a phase from its name. */
  public static WidgetPhase parse(String phase) {
    // Names are case-sensitive. An unknown name throws IllegalArgumentException and null throws
    // NullPointerException.
    return Enum.valueOf(WidgetPhase.class, phase);
  }

  /** Lists the possible phases. */
  public static WidgetPhase[] all() {
    // Returns a fresh array on each call; changing it affects no other caller.
    return values().clone();
  }

}
