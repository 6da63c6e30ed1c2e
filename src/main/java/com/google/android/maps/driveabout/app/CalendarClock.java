/*
 * Supplies TimedSource values from the live system clock: wall time in milliseconds, plus the
 * current day and hour from a fresh default Calendar.
 */
package com.google.android.maps.driveabout.app;

import java.util.Calendar;

/**
 * A system clock for the calendar.
 */
class CalendarClock implements TimedSource {

  @Override
  public long getTimestamp() {
    return System.currentTimeMillis();
  }

  @Override
  public int getDayOfWeek() {
    // Calendar numbers the days from 1 for Sunday to 7 for Saturday.
    return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
  }

  @Override
  public int getHourOfDay() {
    return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
  }

}
