package app.map;

import app.directions.StringLookup;
import R.AppContext;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import util.StringUtil;

/**
 * Utility class for formatting dates, times and durations
 * into human-readable strings.
 * Handles 12-hour/24-hour clocks and day-change detection for time records.
 */
public class TimeFormat {

    /**
     * Read once at class load; only reloadClockSetting() refreshes it, so a locale change has no
     * effect until that is called.
     */
    static boolean is12Hour = StringLookup.lookup(906).equals("12");

    /**
     * default constructor
     */
    private TimeFormat() {
    }

    /**
     * Converts a Date instance to a time record holding the seconds since the epoch in field 1.
     */
    public static ProtoMessage toTimeRecord (Date date) {
        ProtoMessage result = new ProtoMessage(MessageDescriptors.TIME_RECORD);
        // Stored in whole seconds, so the milliseconds are dropped (1500 ms becomes 1). Only field
        // 1 is set, so the record carries no zone offset.
        result.setLong (1, date.getTime() / 1000);
        return result;
    }

    public static String formatDuration (int seconds) {
        return formatDuration (seconds, false);
    }

    /**
     * With small set and at least one day, the minutes are left out. Leftover seconds under a
     * minute are always dropped.
     */
    public static String formatDuration (int seconds, boolean small) {
        // Anything under a minute, including zero and negative values, is shown as one minute.
        if (seconds < 60) {
            seconds = 60;
        }
        // Example: 90061 seconds gives 1 day, 1 hour and 1 minute.
        int days = seconds / 86400;
        seconds %= 86400;
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) % 3600 / 60;
        if (days > 0) {
            if (small) {
                return StringUtil.format (StringLookup.lookup (185),
                        Integer.toString (days), Integer.toString(hours));
            } else {
                return StringUtil.format(StringLookup.lookup(186),
                        new String[]{Integer.toString(days),
                                Integer.toString(hours),
                                Integer.toString(minutes)});
            }
        } else if (hours > 0) {
            return StringUtil.format (StringLookup.lookup (187),
                    Integer.toString(hours),
                    Integer.toString(minutes));
        } else {
            return StringUtil.formatOne(StringLookup.lookup(188),
                    Integer.toString(minutes));

        }
    }

    /**
     * Formats a time as a localized string (12-hour or 24-hour).
     */
    public static String formatTime (Calendar c) {
        String result;
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // The pattern is chosen from the 24-hour value, before the 12-hour conversion below
        // changes hour.
        String format = hour >= 12 ? StringLookup.lookup(907) : StringLookup.lookup(905);
        if (is12Hour) {
            // Maps 0 to 12 and 13..23 to 1..11, so 00:05 shows as 12:05.
            hour %= 12;
            if (hour == 0) {
                hour = 12;
            }
        }
        // Minutes are always two digits; the hour is not padded.
        if (minute < 10) {
            result = StringUtil.format(format, Integer.toString(hour), "0" + minute);
        } else {
            result = StringUtil.format(format, Integer.toString(hour), "" + minute);
        }
        return result;
    }

    /**
     * Reloads the clock setting from localized strings (call after locale change).
     */
    public static void reloadClockSetting() {
        is12Hour = StringLookup.lookup(906).equals("12");
    }

    /**
     * returns true if the day changed between pos and now
     */
    public static boolean isDayChanged(ProtoMessage pos) {
        return isDayChanged (pos,
                AppContext.getServices().getClock().nowMillis(),
                getZoneOffset());
    }

    /**
     * returns true if the zone offsets differ or if the given system time
     * falls on another day than the record
     */
    protected static boolean isDayChanged (ProtoMessage pos, long systemTime,
                                           int zoneOffset) {
        int posZoneOffset = getOffsetMillis (pos);
        boolean result;
        // A record from another zone offset counts as a new day without comparing dates.
        if  (posZoneOffset != zoneOffset) {
            result = true;
        } else {
            // Both instants are shifted before use, and a GMT calendar reads their fields back
            // unchanged, so no second zone shift is applied.
            Calendar calendar = Calendar.getInstance (TimeZone.getTimeZone ("GMT"));

            // Example: with an offset of 60 minutes, 23:30 UTC becomes 00:30 of the next local
            // day.
            long systemMillis = systemTime + zoneOffset;
            calendar.setTime (new Date (systemMillis));
            int systemYear = calendar.get (Calendar.YEAR);
            int sytemMonth = calendar.get (Calendar.MONTH);
            int systemDay = calendar.get (Calendar.DATE);

            long posMillis = getTimeMillis (pos) + posZoneOffset;
            calendar.setTime (new Date (posMillis));
            int posDay = calendar.get  (Calendar.DATE);
            int posMonth = calendar.get (Calendar.MONTH);
            int posYear = calendar.get  (Calendar.YEAR);

            result = posDay != systemDay ||
                    posMonth != sytemMonth ||
                    posYear != systemYear;
        }
        return result;

    }

    /**
     * Returns the UTC offset in milliseconds (UTC to local time) of the default
     * time zone at the current time.
     */
    public static int getZoneOffset () {
        // Calendar.getInstance() uses the default zone, so these are the local date and time
        // passed to getOffset below.
        Calendar c = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();        // local time zone
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);       // day of month
        int x = c.get(Calendar.DAY_OF_WEEK);        // day of week
        int t = c.get(Calendar.HOUR_OF_DAY) * 3600000 +     // milliseconds since start
                c.get(Calendar.MINUTE) * 60000 +            // of day
                c.get(Calendar.SECOND) * 1000;

        // The offset for this instant includes daylight saving, not just the raw zone offset.
        return tz.getOffset (java.util.GregorianCalendar.AD,   // Era
                y, m, d, x, t + c.get(Calendar.MILLISECOND));
    }

    /**
     * shortcut for 2-digit + formatting with leading zero for single digit values.
     */
    private static String padTwoDigits(int number) {
        return number < 10 ? "0" + number : "" + number;
    }

    /**
     * Formats the time of a position record as a 12-hour or 24-hour clock string.
     *
     * @param pos position record containing a time field
     * @return formatted time string (locale/preference dependent), empty if pos has no time field
     */
    public static String formatRecordTime (ProtoMessage pos) {
        // A null record or one without field 1 gives an empty string.
        return pos == null || !pos.hasField (1) ? "" : formatTime (toLocalCalendar (pos));
    }

    /**
     * Formats hour and minute values as a zero-padded 24-hour time (e.g., "1430").
     */
    public static String formatHourMinute (Calendar n) {
        int hour = n.get(Calendar.HOUR_OF_DAY);
        int minute = n.get (Calendar.MINUTE);
        return padTwoDigits(hour) + padTwoDigits (minute);
    }

    /**
     * Formats the date of a position record as localized month/day.
     *
     * @param pos position record containing a time field
     * @return formatted date string, empty if pos has no time field
     */
    public static String formatRecordDate (ProtoMessage pos) {
        return pos == null || !pos.hasField (1) ? "" : formatMonthDay(toLocalCalendar (pos));
    }

    /**
     * Formats year, month, and day as a concatenated "yyyyMMdd" numeric string.
     */
    public static String formatFullDate (Calendar n) {
        int year = n.get(Calendar.YEAR);
        // Calendar months start at 0, so January becomes "01".
        int month = n.get (Calendar.MONTH) + 1;
        int day = n.get (Calendar.DATE);
        // The year is not padded.
        return year + padTwoDigits(month) + padTwoDigits (day);
    }

    /**
     * Returns the timestamp from a position record in milliseconds since epoch.
     */
    public static long getTimeMillis (ProtoMessage pos) {
        // Field 1 holds whole seconds since the epoch.
        return pos.getLong (1) * 1000L;
    }

    /**
     * Formats a calendar date as localized month/day.
     */
    public static String formatMonthDay (Calendar n) {
        int month = n.get(Calendar.MONTH) + 1;
        int day = n.get (Calendar.DATE);
        return StringUtil.format (StringLookup.lookup (146),
                Integer.toString (month), Integer.toString (day));
    }

    /**
     * Converts a position record to a Date, shifted by the difference between the
     * record's zone offset and the current local zone offset.
     */
    public static Date toDate(ProtoMessage tap) {
        long millis = getTimeMillis (tap);
        // Example: a record offset of 60 minutes and a local offset of 120 minutes give -3600000
        // ms, so the Date formatted in the local zone shows the record's own wall-clock time.
        int offset = getOffsetMillis (tap) - getZoneOffset();
        return new Date (millis + offset);
    }

    /**
     * @return the date of a position record in its local time, as a GMT calendar
     */
    private static Calendar toLocalCalendar(ProtoMessage tap) {
        long millis = getTimeMillis (tap);
        int offset = getOffsetMillis (tap);
        // Shifted by the record's offset and read in GMT, so the calendar fields give the record's
        // local date and time.
        Calendar res = Calendar.getInstance (TimeZone.getTimeZone ("GMT"));
        res.setTime (new Date (millis + offset));
        return res;
    }

    /**
     * @return the offset (ms) from UTC to the local time in a position record
     */
    private static int getOffsetMillis(ProtoMessage tap) {
        // Field 2 holds minutes, e.g. 90 gives 5400000 ms.
        return tap.getInt (2) * 1000 * 60;
    }

}
