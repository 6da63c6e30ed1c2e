package app.snow;

import motion.Point;

/**
 * getOffsetY and getOffsetX return the offsets, which Flake uses as radii around the point.
 */
public class PointHolder {

	private Point point;
	private float offsetX;
	private float offsetY;

	public float getX() {
		return this.point.x;
	}

	public float getY() {
		return this.point.y;
	}

	public Point getPoint() {
		return this.point;
	}

	public float getOffsetY() {
		return this.offsetY;
	}

	public float getOffsetX() {
		return this.offsetX;
	}

	public void setPoint(float x, float y) {
		this.point.set(x, y);
	}

}
