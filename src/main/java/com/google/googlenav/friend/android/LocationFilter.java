package com.google.googlenav.friend.android;

import app.consent.EventLogBuilder;

/**
 * Filters incoming location updates.
 */
public interface LocationFilter {

  /**
   * Evaluates a location to see if its attributes indicate it should be
   * accepted.
   *
   * @param snapshot A snapshot of location information including previous
   *  updates and timestamps, etc.
   * @param report The report that records the result, may be null
   */
  boolean accept(LocationSnapshot snapshot, EventLogBuilder report);

}
