/*
 * Holds the grid of Cells that steer flakes. update stores the field point and has every cell
 * recompute its angle to it. draw turns each cell's angle into the heading Flake.step reads.
 */
package app.snow;

import android.graphics.Canvas;
import android.graphics.Paint;

import motion.Point;

public class ParticleField {

	private int columns;
	private int rows;
	private float angle;
	private float cellSize;
	private float time;
	private float windX;
	private float driftY;
	private float windY;
	private float offsetX;
	private float offsetY;
	private Cell[][] cells;
	private Point vector;

	public void update(Point vec) {
		this.vector = vec;
		// compute angle
		for (int i = 0; i < (int)(rows / cellSize); i++) {
			for (int j = 0; j < (int)(columns / cellSize); j++) {
				this.cells[i][j].computeAngle();
			}
		}
	}

	void draw(Canvas canvas, Paint paint) {
		this.time += this.offsetX;
		driftY += offsetY;
		for (int i = 0; i < (int)(rows / cellSize); i++) {
			for (int j = 0; j < (int)(columns / cellSize); j++) {
				float x = j * cellSize;
				float y = i * cellSize;
				// Heading is the cell angle minus pi/2, plus 225 degrees expressed in radians.
				this.angle =
				(float)((90.0f + 135.0f) * 0.017453292519943295 + 
					(cells[i][j].getAngle() - Math.PI/2));
				// set new angle
				cells[i][j].setHeading(this.angle);
			}
		}
		this.windX += this.windY;
	}

	public Cell[][] getCells() {
		return this.cells;
	}

	public float getCellSize() {
		return this.cellSize;
	}

	public Point getVector() {
		return this.vector;
	}

}
