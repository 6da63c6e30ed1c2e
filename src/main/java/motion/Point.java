package motion;

/**
 * A mutable point with float coordinates, for positions and velocities of animated sprites.
 */
public class Point {
  public float x;
  public float y;

  public Point() {
  }

  public Point(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public Point(double x, double y) {
    this((float) x, (float) y);
  }

  public void set(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public void set(double x, double y) {
    set((float) x, (float) y);
  }

  @Override
  public String toString() {
    return "(" + x + "," + y + ")";
  }

  public void set(Point other) {
    set(other.x, other.y);
  }
}
