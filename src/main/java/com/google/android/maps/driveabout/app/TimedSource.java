package com.google.android.maps.driveabout.app;

/**
 * Exposes the day of week, the hour of day and a timestamp.
 */
interface TimedSource {
  int getDayOfWeek();

  int getHourOfDay();

  long getTimestamp();
}
