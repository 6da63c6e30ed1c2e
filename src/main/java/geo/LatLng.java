package geo;

/**
 * A point in world units of the Mercator plane: the equator is 2^30 units long, x grows east from
 * 0 at longitude 0 (range -2^29 to 2^29) and y grows north from 0 at the equator. z is a height in
 * the same units, used by the 3D renderer. Points are mutable so that hot paths can reuse them;
 * the static add, subtract, scale and interpolate write into an output point, which may be one of
 * the inputs.
 */
public class LatLng {
  /** World units around the equator. */
  public static final int WORLD_SIZE = 1 << 30;

  /** Half the world; the largest x is just below this. */
  static final int HALF_WORLD = 1 << 29;

  int x;
  int y;
  int z;

  public LatLng() {
  }

  public LatLng(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public LatLng(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public LatLng(LatLng other) {
    this(other.x, other.y, other.z);
  }

  /**
   * Returns the point at a latitude and longitude in degrees.
   */
  public static LatLng fromDegrees(double lat, double lng) {
    int x = (int) Math.round(lng / 360.0 * WORLD_SIZE);
    if (x >= HALF_WORLD) {
      x -= WORLD_SIZE;
    }
    int y = (int) Math.round((0.5 - E6Point.mercatorY(lat)) * WORLD_SIZE);
    return new LatLng(x, y);
  }

  public static LatLng of(double lat, double lng) {
    return fromDegrees(lat, lng);
  }

  public static LatLng fromE6(int latE6, int lngE6) {
    return fromDegrees(latE6 / 1e6, lngE6 / 1e6);
  }

  public static LatLng fromGeoPoint(GeoPoint point) {
    return fromE6(point.getLatitudeE6(), point.getLongitudeE6());
  }

  /**
   * Returns the point with the given world x and y, as stored.
   */
  public static LatLng ofRaw(int x, int y) {
    return new LatLng(x, y);
  }

  public static LatLng copyOf(LatLng other) {
    return new LatLng(other);
  }

  /** Latitude in degrees of a world y. */
  static double latitudeOf(int y) {
    double n = 2 * Math.PI * y / WORLD_SIZE;
    return Math.toDegrees(Math.atan(Math.sinh(n)));
  }

  public double getLatitude() {
    return latitudeOf(y);
  }

  public double getLongitude() {
    return x * 360.0 / WORLD_SIZE;
  }

  public int getLatitudeE6() {
    return (int) Math.round(getLatitude() * 1e6);
  }

  public int getLongitudeE6() {
    return (int) Math.round(getLongitude() * 1e6);
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getZ() {
    return z;
  }

  public int x() {
    return x;
  }

  public int y() {
    return y;
  }

  public int z() {
    return z;
  }

  public int getLat() {
    return y;
  }

  public int getLng() {
    return x;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  public void setZ(int z) {
    this.z = z;
  }

  public void setLng(int x) {
    this.x = x;
  }

  public void set(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void set(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void set(LatLng other) {
    set(other.x, other.y, other.z);
  }

  /** The stored x; same as {@link #getX}. */
  public int xInt() {
    return x;
  }

  /** The stored y; same as {@link #getY}. */
  public int yInt() {
    return y;
  }

  /**
   * Writes x, y and z as point number index of an array holding three ints per point, at
   * index * 3 to index * 3 + 2 (the layout {@link Polyline#fromIntArray} reads).
   */
  public void writeTo(int[] out, int index) {
    out[index * 3] = x;
    out[index * 3 + 1] = y;
    out[index * 3 + 2] = z;
  }

  public void writeIndex(int[] out, int index) {
    writeTo(out, index);
  }

  public static void add(LatLng a, LatLng b, LatLng out) {
    out.set(a.x + b.x, a.y + b.y, a.z + b.z);
  }

  public static void subtract(LatLng a, LatLng b, LatLng out) {
    out.set(a.x - b.x, a.y - b.y, a.z - b.z);
  }

  /**
   * Writes a's offset from origin, a - origin, into out: a world point made relative to a tile's
   * origin.
   */
  public static void offset(LatLng a, LatLng origin, LatLng out) {
    subtract(a, origin, out);
  }

  /** Returns this point moved by delta. */
  public LatLng offsetBy(LatLng delta) {
    return plus(delta);
  }

  public static void scale(LatLng a, float factor, LatLng out) {
    out.set(Math.round(a.x * factor), Math.round(a.y * factor), Math.round(a.z * factor));
  }

  /**
   * Writes the point the fraction t of the way from a to b (0 gives a, 1 gives b).
   */
  public static void interpolate(LatLng a, LatLng b, float t, LatLng out) {
    out.set(a.x + Math.round((b.x - a.x) * t), a.y + Math.round((b.y - a.y) * t),
        a.z + Math.round((b.z - a.z) * t));
  }

  public static void lerp(LatLng a, LatLng b, float t, LatLng out) {
    interpolate(a, b, t, out);
  }

  public LatLng interpolate(LatLng other, float t) {
    LatLng out = new LatLng();
    interpolate(this, other, t, out);
    return out;
  }

  public LatLng lerp(LatLng other, float t) {
    return interpolate(other, t);
  }

  public LatLng plus(LatLng other) {
    LatLng out = new LatLng();
    add(this, other, out);
    return out;
  }

  public LatLng minus(LatLng other) {
    LatLng out = new LatLng();
    subtract(this, other, out);
    return out;
  }

  public LatLng subtract(LatLng other) {
    return minus(other);
  }

  /**
   * Returns the plane distance to the other point in world units (z is ignored).
   */
  public float distanceTo(LatLng other) {
    return (float) Math.sqrt(squaredDistanceTo(other));
  }

  public double squaredDistanceTo(LatLng other) {
    double dx = (double) other.x - x;
    double dy = (double) other.y - y;
    return dx * dx + dy * dy;
  }

  public double distanceSq(LatLng other) {
    return squaredDistanceTo(other);
  }

  public float distance(LatLng other) {
    return distanceTo(other);
  }

  /**
   * Returns the length of this point taken as a vector from the origin, z included: for a
   * difference of two points, their distance in space.
   */
  public float length() {
    return (float) Math.sqrt((double) x * x + (double) y * y + (double) z * z);
  }

  /**
   * World units per meter at a latitude in degrees; Mercator stretches distances by 1 / cos.
   */
  public static double unitsPerMeter(double latitude) {
    return WORLD_SIZE / (ZoomLevel.EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(latitude)));
  }

  public static double lonScale(double latitude) {
    return unitsPerMeter(latitude);
  }

  /** The Mercator scale factor at a latitude in degrees, 1 / cos(latitude). */
  public static double latitudeScale(double latitude) {
    return 1.0 / Math.cos(Math.toRadians(latitude));
  }

  public static double cosLatitude(double latitude) {
    return Math.cos(Math.toRadians(latitude));
  }

  /** World units per meter at a world y: a length in units divided by it is one in meters. */
  public static double cosFactor(int y) {
    return unitsPerMeter(latitudeOf(y));
  }

  /** Degrees of latitude per meter on the sphere. */
  public static double degreesPerMeter(double latitude) {
    return 1.0 / E6Point.METERS_PER_DEGREE;
  }

  /** World units per meter at this point. */
  public double unitsPerMeter() {
    return unitsPerMeter(getLatitude());
  }

  public double getScale() {
    return unitsPerMeter();
  }

  public double getScaleFactor() {
    return unitsPerMeter();
  }

  /**
   * World units per meter at this point, despite the name: callers divide a distance in world
   * units by it to get meters.
   */
  public double getMetersPerUnit() {
    return unitsPerMeter();
  }

  /**
   * World units per meter at this point, despite the name: callers multiply meters by it to get
   * a distance in world units.
   */
  public double getMetersPerPixel() {
    return unitsPerMeter();
  }

  /** World units per meter at this point; a distance in meters times this is one in units. */
  public double scale() {
    return unitsPerMeter();
  }

  /**
   * World units per meter at a point, despite the name: callers multiply a height in meters by
   * it.
   */
  public static double metersPerUnit(E6Point point) {
    return unitsPerMeter(point.getLatitudeE6() / 1e6);
  }

  /**
   * Returns this point on the globe, in micro-degrees (the inverse of the Mercator projection).
   */
  public E6Point project() {
    return new E6Point(getLatitudeE6(), getLongitudeE6());
  }

  /**
   * Returns the compass bearing from a to b in degrees, 0 north and 90 east, in [0, 360).
   */
  public static float bearing(LatLng a, LatLng b) {
    double deg = Math.toDegrees(Math.atan2((double) b.x - a.x, (double) b.y - a.y));
    return (float) (deg < 0 ? deg + 360.0 : deg);
  }

  /**
   * Returns the angle of the direction from a to b in degrees, counter-clockwise from east.
   */
  public static double angleBetween(LatLng a, LatLng b) {
    return Math.toDegrees(Math.atan2((double) b.y - a.y, (double) b.x - a.x));
  }

  /**
   * Returns how far along segment a-b the projection of p falls: 0 at a, 1 at b, clamped to that
   * range. A segment of zero length gives 0.
   */
  public static float fractionAlongSegment(LatLng a, LatLng b, LatLng p) {
    double dx = (double) b.x - a.x;
    double dy = (double) b.y - a.y;
    double len2 = dx * dx + dy * dy;
    if (len2 == 0) {
      return 0f;
    }
    double t = (((double) p.x - a.x) * dx + ((double) p.y - a.y) * dy) / len2;
    return (float) Math.max(0.0, Math.min(1.0, t));
  }

  /**
   * Returns the distance from p to the nearest point of segment a-b, writing that point into
   * closest.
   */
  public static float distanceToSegment(LatLng a, LatLng b, LatLng p, LatLng closest) {
    interpolate(a, b, fractionAlongSegment(a, b, p), closest);
    return p.distanceTo(closest);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LatLng)) {
      return false;
    }
    LatLng p = (LatLng) o;
    return p.x == x && p.y == y && p.z == z;
  }

  @Override
  public int hashCode() {
    return (31 * x + y) * 31 + z;
  }

  @Override
  public String toString() {
    return "(" + x + "," + y + (z != 0 ? "," + z : "") + ")";
  }

  /**
   * Writes the direction a, a unit vector in 16.16 fixed point (such as a camera's right or up),
   * stretched to the length s in world units, into out.
   */
  public static void addScaled(LatLng a, float s, LatLng out) {
    out.set(Math.round(a.x * s / 65536), Math.round(a.y * s / 65536),
        Math.round(a.z * s / 65536));
  }

  /**
   * The height z, which arithmetic on the plane should leave as it was.
   */
  public int getPrecision() {
    return z;
  }

  public void setPrecision(int z) {
    this.z = z;
  }
}
