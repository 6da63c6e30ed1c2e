/*
 * Weather states a WeatherReport can carry, with UNDEFINED meaning no usable condition.
 */
package weather;

public enum Condition {

    UNDEFINED, CHANCE_RAIN, CHANCE_SNOW, CHANCE_STORM, CLEAR_DAY, CLEAR, CLEAR_NIGHT, CLOUDY, FLURRIES, FOG, HEAVY_RAIN, ICY_SLEET, MIST, PARTLY_CLOUDY, RAIN_DAY, RAIN, RAIN_NIGHT, SNOW, SNOW_RAIN, SUNNY, THUNDERSTORM, WINDY;

    public static Condition fromName(String name) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null.
        return valueOf(name);
    }

    public static Condition[] getAll() {
        // Each call returns a fresh copy.
        return values().clone();
    }
}
