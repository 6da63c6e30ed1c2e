package app.geometry;

/**
 * A class representing a point in two dimensional space.
 * 
 */
public final class Point {
    /**
     * Public fields, so direct writes and setPosition are equivalent.
     */
    public int x;
    public int y;

    /**
     * Creates a new Point initialized to (0,0).
     */
    public Point() {
    }

    /**
     * Creates a new Point initialized with the specified values.
     * 
     * @param x
     *            the x position
     * @param y
     *            the y position
     */
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the current value of x.
     * 
     * @return the current value of x
     */
    public int getX() {
        return x;
    }

    /**
     * Sets the position of the Point to the given values.
     * 
     * @param x
     *            the new x value
     * @param y
     *            the new y value
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns the current value of y.
     * 
     * @return the current value of y
     */
    public int getY() {
        return y;
    }

    /**
     * Tests to see if another object is equal to the Point.
     * 
     * @param other
     *            the other object
     */
    public boolean equals(Object other) {
        if (other == null || !other.getClass().equals(getClass())) {
            return false;
        }
        Point point = (Point) other;
        return x == point.x && y == point.y;
    }

    /**
     * Returns a hashcode for this Point.
     * 
     * @return a hashcode for this Point
     */
    public int hashCode() {
        // Consistent with equals, but (1,2) and (2,1) collide; mutating a point used as a hash key
        // makes lookups miss it.
        return x + y;
    }

    /**
     * Returns a string representation of the Point.
     * 
     * @return a string representation of the point.
     */
    public String toString() {
        // e.g. "app.geometry.Point[3,4]".
        return getClass().getName() + "[" + x + "," + y + "]";
    }
}
