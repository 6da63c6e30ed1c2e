package app.snow;

import motion.Geometry;

public class Cell {

	private float x;
	private float y;
	private float angle;
	private ParticleField field;
	private float heading;

	/** A cell of the field at (x, y); computeAngle measures from here to the field's vector. */
	public Cell(ParticleField field, float x, float y) {
		this.field = field;
		this.x = x;
		this.y = y;
	}

	public float getHeading() {
		return this.heading;
	}

	public void setHeading(float angle) {
		this.heading = angle;
	}

	/**
	 * Adds pi to the angle from this cell to the field vector, reversing it; the field's vector
	 * must be set first (ParticleField.update).
	 */
	public void computeAngle() {
		this.angle = Geometry.angle(this.x, this.y,
			this.field.getVector().x, this.field.getVector().y) + (float)Math.PI;
	}

	public float getAngle() {
		return this.angle;
	}

}
