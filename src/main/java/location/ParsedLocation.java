/*
 * Location subclass that reads and writes a fix as one line of six fields separated by single
 * spaces. -1 stands for an absent bearing or speed, so serialize and parse carry that absence
 * through a round trip.
 */
package location;

import android.location.Location;

public class ParsedLocation extends Location {

    public ParsedLocation(Location other) { super(other); }

    public ParsedLocation(String provider) { super(provider); }

    // Fields: time, longitude, latitude, accuracy, bearing, speed; -1 marks a missing bearing or speed.
    public static Location parse(String provider, String data) {
        ParsedLocation location = new ParsedLocation(provider);
        String[] parts = data.split(" ");
        // Fewer than six fields gives null; extra fields are ignored, and a field that is not a
        // number throws NumberFormatException.
        if(parts.length < 6) return null;

        location.setTime(Long.parseLong(parts[0]));
        location.setLongitude(Double.parseDouble(parts[1]));
        location.setLatitude(Double.parseDouble(parts[2]));
        location.setAccuracy(Float.parseFloat(parts[3]));

        float bearing = Float.parseFloat(parts[4]);
        // A bearing of 0 is kept; only negative values leave the bearing unset.
        if(bearing >= 0.0F) location.setBearing(bearing);

        float speed = Float.parseFloat(parts[5]);
        if(speed >= 0.0F) location.setSpeed(speed);

        return location;
    }

    public String serialize() {
        StringBuilder builder = new StringBuilder();
        builder.append(getTime());
        builder.append(" ");
        builder.append(getLongitude());
        builder.append(" ");
        builder.append(getLatitude());
        builder.append(" ");
        builder.append(getAccuracy());
        builder.append(" ");
        // A fix with no bearing and a speed of 12 therefore ends in "-1 12.0".
        if(hasBearing()) builder.append(getBearing());
        else builder.append("-1");
        builder.append(" ");
        if(hasSpeed()) builder.append(getSpeed());
        else builder.append("-1");
        return builder.toString();
    }
}
