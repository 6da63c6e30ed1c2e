/*
 * Reads the daily weather from a content provider and turns it into a WeatherReport. fetchWeather
 * scans every row, keeps the fields of the one with the highest timestamp, and maps its icon URL
 * to a Condition through parseCondition by substring tests. It returns null when the query yields
 * no cursor or no rows, or when reading throws, and it always closes the cursor.
 */
package weather;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class WeatherProvider {

    private static final Uri CONTENT_URI = Uri.parse("content://com.google.android.apps.genie.geniewidget.weather/weather/daily/0");

    private static Condition parseCondition(String condition) {
        if (condition == null) {
            return Condition.UNDEFINED;
        }
        // Tests run in order and the first match wins, so specific names come before the general
        // ones they contain: "heavy_rain" maps to HEAVY_RAIN and "rain_night" to RAIN_NIGHT before
        // the plain "rain" test, and "partly_cloudy" is caught before "cloudy". A string matching
        // none gives UNDEFINED.
        return condition.contains("chance_of_rain") ? Condition.CHANCE_RAIN : condition.contains("chance_snow") ? Condition.CHANCE_SNOW : condition.contains("chance_storm") ? Condition.CHANCE_STORM : condition.contains("clear_day") ? Condition.CLEAR_DAY : condition.contains("clear_night") ? Condition.CLEAR_NIGHT : condition.contains("heavy_rain") ? Condition.HEAVY_RAIN : condition.contains("icy_sleet") ? Condition.ICY_SLEET : condition.contains("partly_cloudy") ? Condition.PARTLY_CLOUDY : condition.contains("rain_day") ? Condition.RAIN_DAY : condition.contains("rain_night") ? Condition.RAIN_NIGHT : condition.contains("snow_rain") ? Condition.SNOW_RAIN : condition.contains("unknown") ? Condition.UNDEFINED : condition.contains("flurries") ? Condition.FLURRIES : condition.contains("windy") ? Condition.WINDY : condition.contains("clear") ? Condition.CLEAR : condition.contains("cloudy") ? Condition.CLOUDY : condition.contains("fog") ? Condition.FOG : condition.contains("snow") ? Condition.SNOW : condition.contains("sunny") ? Condition.SUNNY : condition.contains("thunderstorm") ? Condition.THUNDERSTORM : condition.contains("rain") ? Condition.RAIN : condition.contains("mist") ? Condition.MIST : Condition.UNDEFINED;
    }

    public static WeatherReport fetchWeather(Context context) {
        Condition cond = Condition.UNDEFINED;
        Cursor weather = null;
        try {
            weather = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
            if (weather != null && weather.moveToFirst()) {
                int timestampColIdx = weather.getColumnIndex("timestamp");
                int iconColIdx = weather.getColumnIndex("iconUrl");
                int tempColIdx = weather.getColumnIndex("temperature");
                int locColIdx = weather.getColumnIndex("location");
                String iconUrl = null;
                // latest starts at -1, so only rows with a timestamp above -1 are kept; on equal
                // timestamps the earlier row wins.
                long latest = -1;
                String temperature = null;
                String location = null;
                // Keep the values of the most recent row.
                do {
                    if (weather.getLong(timestampColIdx) > latest) {
                        latest = weather.getLong(timestampColIdx);
                        iconUrl = weather.getString(iconColIdx);
                        // The degree sign is appended here, so the report's temperature is ready
                        // to display.
                        temperature = weather.getString(tempColIdx) + "°";
                        location = weather.getString(locColIdx);
                    }
                } while (weather.moveToNext());
                // If no row was kept, iconUrl is still null, so the condition is UNDEFINED, with
                // null temperature and location.
                Condition condition = parseCondition(iconUrl);
                WeatherReport report = new WeatherReport(condition, temperature, location);
                return report;
            }
        } catch (Exception e) {
            // No weather is reported when the provider cannot be read.
        } finally {
            if (weather != null) {
                weather.close();
            }
        }
        return null;
    }
}
