package util;

/**
 * Integer and angle arithmetic for drawing and headings.
 */
public final class MathUtil {

  private MathUtil() {
  }

  /** Rounds half up to the nearest int. */
  public static int round(double value) {
    return (int) Math.floor(value + 0.5);
  }

  public static double atan2(double y, double x) {
    return Math.atan2(y, x);
  }

  /** The largest int whose square is at most value; 0 for negative values. */
  public static int sqrt(int value) {
    if (value <= 0) {
      return 0;
    }
    int r = (int) Math.sqrt(value);
    while ((long) r * r > value) {
      r--;
    }
    while ((long) (r + 1) * (r + 1) <= value) {
      r++;
    }
    return r;
  }

  /** a / b rounded up, for positive b: ceilDiv(513, 256) is 3. */
  public static int ceilDiv(int a, int b) {
    return -Math.floorDiv(-a, b);
  }

  /** An angle in degrees brought into 0 (inclusive) to 360 (exclusive). */
  public static float normalizeDegrees(float degrees) {
    float d = degrees % 360f;
    return d < 0 ? d + 360f : d;
  }

  public static int normalizeDegrees(int degrees) {
    int d = degrees % 360;
    return d < 0 ? d + 360 : d;
  }

  /** A difference of angles brought into -180 (exclusive) to 180 (inclusive). */
  public static float normalizeDelta(float delta) {
    float d = normalizeDegrees(delta);
    return d > 180f ? d - 360f : d;
  }

  public static int normalizeDegreeDelta(int delta) {
    int d = normalizeDegrees(delta);
    return d > 180 ? d - 360 : d;
  }

  public static int normalizeAngle(int delta) {
    return normalizeDegreeDelta(delta);
  }
}
