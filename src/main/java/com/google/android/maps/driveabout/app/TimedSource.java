package com.google.android.maps.driveabout.app;

/**
 * Exposes a count, its limit and a timestamp.
 */
interface TimedSource {
  int getCount();

  int getLimit();

  long getTimestamp();
}
