package com.google.android.maps.driveabout.app;

import android.location.Location;
import android.util.FloatMath;

/**
 * Utility to calculate if it's currently day or night at a given location.
 */
public class SunPositionCalculator {

  /**
   * 0.40928 rad is about 23.45 degrees.
   */
  private static final float OBLIQUITY_SIN = FloatMath.sin(0.40928f);
  private final float latitudeSin;

  /**
   * Never returned as -1, because a null lastLocation forces a computation on the first call.
   */
  private int lastResult = -1;
  private Location lastLocation;
  private long lastCheckTime;

  /**
   * Creates the calculator.
   */
  public SunPositionCalculator() {
    // -3 degrees, in radians.
    this(-3 * (float) Math.PI / 180);
  }

  /**
   * Creates the calculator.
   *
   * @param slant slant
   */
  public SunPositionCalculator(float slant) {
    // Holds the sine of slant, the sun altitude threshold. The default of -3 degrees gives about
    // -0.0523.
    latitudeSin = FloatMath.sin(slant);
  }

  /**
   * Computes if it's daylight at the given location.
   *
   * @param latitude latitude
   * @param longitude longitude
   * @param time timestamp
   * @return 1 if it's day, 0 if it's night
   */
  int computeDaylight(float latitude, float longitude, long time) {
    // Bail if we don't have sane parameters.
    if (latitude <= -Math.PI || latitude >= Math.PI
        || longitude < -2 * (float) Math.PI || longitude > 2 * (float) Math.PI
        || time < 946728000000L) {
      // Inputs are in radians. Out-of-range values or times before the reference fall back to day.
      return 1;  // Default to daylight
    }

    // mjd is the number of days since the reference time.
    float mjd = (time - 946728000000L) / 8.64e7f;
    // g is the solar mean anomoly, in radians.
    float g = 6.24006f + 2 * (float) Math.PI * mjd / 365.25638f;
    // L is the ecliptic longitude.
    float l = 0.0334196f * FloatMath.sin(g) + g
        + 0.000349066f * FloatMath.sin(2 * g)
        + 5.236e-6f * FloatMath.sin(3 * g)
        + 1.7966f + (float) Math.PI;
    // delta is the approximate declination of the sun.
    float delta = (float) Math.asin(FloatMath.sin(l) * OBLIQUITY_SIN);
    // Computes cosH = (sin(slant) - sin(lat) * sin(delta)) / (cos(delta) * cos(lat)), the cosine
    // of the hour angle at which the sun crosses slant.
    float cosH;
    cosH = FloatMath.sin(latitude);
    cosH *= -FloatMath.sin(delta);
    cosH += latitudeSin;
    cosH /= FloatMath.cos(delta) * FloatMath.cos(latitude);
    // The sun never rises to slant, so it is night all day.
    if (cosH >= 1) {
      return 0;  // Night
    }

    // The sun never drops below slant, so it is day all day.
    if (cosH <= -1) {
      return 1;  // Day
    }

    // if -1 < cosH < 1, we can determine the hour angle of the sunset at a
    // given time.
    float hourAngle = (float) Math.acos(cosH);

    // Now determine the offset from the solar transit, in days.
    float n = mjd - (FloatMath.sin(g) * 0.0053f
        + (-longitude / (2 * (float) Math.PI) + 0.0009f)
        + FloatMath.sin(2 * l) * -0.0069f);

    // Offset in days from the nearest transit, in [-0.5, 0.5]. For example, an hourAngle of pi/2
    // counts as day within 0.25 days (6 h) of transit.
    float transitFromOnset = n - Math.round(n);
    return (transitFromOnset >= -hourAngle / (2 * (float) Math.PI) &&
            transitFromOnset <= hourAngle / (2 * (float) Math.PI)) ? 1 : 0;
  }

  /**
   * Get the daylight state. This computation result is cached and will only
  * be recalculated every 2 minutes or when the location changes significantly.
   *
   * @param location location
   * @return 1 if it's day, 0 if it's night
   */
  public int getDaylightState(Location location) {
    // abs() lets a clock that steps backward within 2 minutes still use the cache.
    long now = System.currentTimeMillis();

    // If we've calculated it recently, and the results are very unlikely to
    // change very much, use the cached value.
    if (Math.abs(now - lastCheckTime) < 120000L
        && lastLocation != null
        && Math.abs(location.getLatitude() - lastLocation.getLatitude())
           < 0.1
        && Math.abs(location.getLongitude() - lastLocation.getLongitude())
           < 0.1) {
      return lastResult;
    }

    lastLocation = location;
    lastCheckTime = now;
    // Degrees to radians; for example, 90 becomes pi/2.
    float lat = (float) location.getLatitude() * 2 * (float) Math.PI / 360;
    float lng = (float) location.getLongitude() * 2 * (float) Math.PI / 360;
    lastResult = computeDaylight(lat, lng, now);
    return lastResult;
  }

}
