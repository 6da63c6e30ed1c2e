package map;

import geo.E6Point;
import geo.LatLng;
import geo.ZoomLevel;

/**
 * Arithmetic on micro-degree coordinates that does not belong to one point.
 */
public final class GeoMath {
  private GeoMath() {
  }

  /**
   * Returns the longitude halfway between two longitudes in micro-degrees, along the shorter way
   * round: 170 and -170 degrees give 180 (written -180000000).
   */
  public static int centerLongitude(int lngE6a, int lngE6b) {
    long a = lngE6a;
    long b = lngE6b;
    if (Math.abs(a - b) > 180000000L) {
      b += b < a ? 360000000L : -360000000L;
    }
    long mid = (a + b) / 2;
    if (mid >= 180000000L) {
      mid -= 360000000L;
    } else if (mid < -180000000L) {
      mid += 360000000L;
    }
    return (int) mid;
  }

  /**
   * Returns a longitude difference in micro-degrees measured the shorter way round: 340 degrees
   * apart is a span of 20.
   */
  public static int span(int deltaE6) {
    return deltaE6 > 180000000 ? 360000000 - deltaE6 : deltaE6;
  }

  /**
   * Formats a point as decimal degrees, "37.422000,-122.084000".
   */
  public static String toCoordinateString(E6Point point) {
    return point.format();
  }

  /**
   * Returns the pixel distance at the zoom level between a point and another given in
   * micro-degrees.
   */
  public static int distance(E6Point from, int latE6, int lngE6, int level) {
    return (int) Math.sqrt((double) from.scaledDistanceSquared(new E6Point(latE6, lngE6),
        ZoomLevel.of(level)));
  }

  /**
   * Returns the plane distance between two world points, in world units.
   */
  public static float separation(LatLng a, LatLng b) {
    return a.distanceTo(b);
  }
}
