/*
 * Holds an immutable micro-degree latitude and longitude, equal and hashed by both ints, and
 * prints them the way E6Point.formatPair does.
 */
package geo;

/**
 * A latitude and longitude kept in micro-degrees; {@link #getLatitude} and {@link #getLongitude}
 * give them in degrees.
 */
public final class GeoPoint {
  private final int latE6;
  private final int lngE6;

  public GeoPoint(int latE6, int lngE6) {
    this.latE6 = latE6;
    this.lngE6 = lngE6;
  }

  public int getLatitudeE6() {
    return latE6;
  }

  public int getLongitudeE6() {
    return lngE6;
  }

  public int getLatE6() {
    return latE6;
  }

  public int getLngE6() {
    return lngE6;
  }

  /**
   * Divides by a million, so 37422000 gives 37.422 degrees.
   */
  public double getLatitude() {
    return latE6 / 1e6;
  }

  public double getLongitude() {
    return lngE6 / 1e6;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GeoPoint)) {
      return false;
    }
    GeoPoint p = (GeoPoint) o;
    return p.latE6 == latE6 && p.lngE6 == lngE6;
  }

  @Override
  public int hashCode() {
    return 31 * latE6 + lngE6;
  }

  @Override
  public String toString() {
    // Six decimals in the US locale, such as "37.422000,-122.084000".
    return E6Point.formatPair(latE6, lngE6);
  }
}
