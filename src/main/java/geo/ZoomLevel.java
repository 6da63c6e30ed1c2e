package geo;

/**
 * A map zoom level from 0 (the world in one 256-pixel tile) to 22. Each level doubles the world's
 * size in pixels. Levels in range are shared instances, so callers may compare them by reference.
 */
public final class ZoomLevel {
  public static final int MAX_LEVEL = 22;

  /** Equatorial circumference of the earth in meters. */
  static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;

  private static final ZoomLevel[] LEVELS = new ZoomLevel[MAX_LEVEL + 1];

  static {
    for (int i = 0; i <= MAX_LEVEL; i++) {
      LEVELS[i] = new ZoomLevel(i);
    }
  }

  private final int level;

  private ZoomLevel(int level) {
    this.level = level;
  }

  /**
   * Returns the zoom level; levels outside 0 to 22 get a new, unshared instance.
   */
  public static ZoomLevel of(int level) {
    if (level >= 0 && level <= MAX_LEVEL) {
      return LEVELS[level];
    }
    return new ZoomLevel(level);
  }

  public static ZoomLevel forLevel(int level) {
    return of(level);
  }

  public static ZoomLevel ofLevel(int level) {
    return of(level);
  }

  public static ZoomLevel fromLevel(int level) {
    return of(level);
  }

  public static ZoomLevel fromValue(int level) {
    return of(level);
  }

  public int getLevel() {
    return level;
  }

  public int getIndex() {
    return level;
  }

  public int getValue() {
    return level;
  }

  public int getScale() {
    return level;
  }

  /**
   * Returns the width (and height) of the world in pixels, 256 at level 0.
   */
  public int getWorldSize() {
    return 256 << level;
  }

  /**
   * Returns the next level out, or null at level 0.
   */
  public ZoomLevel previous() {
    return level > 0 ? of(level - 1) : null;
  }

  public ZoomLevel lower() {
    return previous();
  }

  public ZoomLevel zoomOut() {
    return previous();
  }

  /**
   * Returns the next level in, or null at the deepest level.
   */
  public ZoomLevel zoomIn() {
    return level < MAX_LEVEL ? of(level + 1) : null;
  }

  /** The level a zoom-in control goes to: {@link #zoomIn}, null at the deepest level. */
  public ZoomLevel getPrimary() {
    return zoomIn();
  }

  /** The level a zoom-out control goes to: {@link #previous}, null at level 0. */
  public ZoomLevel getSecondary() {
    return previous();
  }

  /** The next level out, toward level 0 at the top; null at level 0. */
  public ZoomLevel getTop() {
    return previous();
  }

  /** The next level in, toward the deepest level at the bottom; null there. */
  public ZoomLevel getBottom() {
    return zoomIn();
  }

  /**
   * Tells whether this level is deeper (more zoomed in) than the other.
   */
  public boolean exceeds(ZoomLevel other) {
    return level > other.level;
  }

  /**
   * Returns how many pixels the given number of meters covers at this level on the equator.
   */
  public int toPixels(int meters) {
    return (int) Math.round(meters * (double) getWorldSize() / EARTH_CIRCUMFERENCE);
  }

  public int cellSize(int meters) {
    return toPixels(meters);
  }

  public int scale(int meters) {
    return toPixels(meters);
  }

  public int zoomLevelFor(int meters) {
    return toPixels(meters);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ZoomLevel && ((ZoomLevel) o).level == level;
  }

  @Override
  public int hashCode() {
    return level;
  }

  @Override
  public String toString() {
    return "z" + level;
  }

  public int level() {
    return level;
  }

  /** The level's name, as toString gives it. */
  public String getName() {
    return toString();
  }
}
