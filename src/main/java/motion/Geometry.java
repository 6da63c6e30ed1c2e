package motion;

import java.util.Random;

/**
 * Random numbers and plane angles for sprite animation.
 */
public final class Geometry {
  private static final Random RANDOM = new Random();

  private Geometry() {
  }

  /** A random float in [min, max). */
  public static float random(float min, float max) {
    return min + RANDOM.nextFloat() * (max - min);
  }

  /** A random double in [min, max). */
  public static double random(double min, double max) {
    return min + RANDOM.nextDouble() * (max - min);
  }

  /** A random float in [0, max). */
  public static float random(int max) {
    return RANDOM.nextFloat() * max;
  }

  /** The angle in radians of the direction from (x1, y1) to (x2, y2). */
  public static float angle(float x1, float y1, float x2, float y2) {
    return (float) Math.atan2(y2 - y1, x2 - x1);
  }

  /** The distance from (x1, y1) to (x2, y2). */
  public static float distance(float x1, float y1, float x2, float y2) {
    return (float) Math.hypot(x2 - x1, y2 - y1);
  }
}
