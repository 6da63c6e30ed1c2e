/*
 * Immutable weather snapshot; temperature and location are null when WeatherWidget builds one from
 * a condition set by hand.
 */
package weather;

public class WeatherReport {

    public final Condition condition;
    public final String temperature;
    public final String location;

    public WeatherReport(Condition condition, String temperature, String location) {
        this.condition = condition;
        this.temperature = temperature;
        this.location = location;
    }
}
