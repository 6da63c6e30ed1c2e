/*
 * Owns the flakes, the shared particle field and the field point. start grows the list to the
 * intensity's count, or marks surplus flakes for removal, and activates the rest. stop deactivates
 * every flake. Each draw first drops finished flakes once frameCount passes removeAfter. It then
 * steps and draws every flake and, while running, refreshes field headings. setScale moves the
 * field point sideways and recomputes cell angles.
 */
package app.snow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class SnowSystem {

	private int sizeX;
	private int sizeY;
	private Paint paint;
	private Bitmap[] bitmaps;
	private int span;
	private ParticleField particles;
	private float scale;
	private int frameCount;
	private ArrayList<Flake> flakes = new ArrayList<Flake>();
	private int pendingRemovals;
	private int removeAfter;
	private PointHolder point;
	private boolean running;

	public void setScale(float scale) {
		this.scale = scale;
		float offset = this.offsetFor(1.0f);
		// newX works out to span + (scale - 0.5) * span: with span 1000 and scale 0.7, offset is
		// -200 and newX is 1200.
		float newX = ((span / 2f) - offset) + (span / 2f);
		this.point.setPoint(newX, this.point.getY());
		this.particles.update(this.point.getPoint());
	}

	public void draw(Canvas canvas, boolean left) {
		if (this.frameCount++ > this.removeAfter && this.flakes.size() > 0) {
			// Walks backward so each removal leaves unvisited indices intact. Finished flakes are
			// removed only while pendingRemovals remains above 0.
			for (int i = this.flakes.size() - 1; i >= 0; i--) {
				final Flake s = this.flakes.get(i);
				if (this.pendingRemovals > 0 && s.isFinished()) {
					this.flakes.remove(i);
					this.pendingRemovals--;
				}
			}
		}
		this.drawAll(canvas, left);
	}

	private void drawFlakes(Canvas canvas) {
		this.paint.setARGB(255, 255, 255, 255);
		if (this.flakes.size() > 0) {
			for (Flake s : this.flakes) {
				// Flakes step before drawField, so they steer with headings set in the previous
				// frame.
				s.step(this.particles.getCells(), this.particles.getCellSize());
				s.draw(canvas, this.paint);
			}
		}
	}

	private void drawField(Canvas canvas) {
		if (this.running) {
			this.particles.draw(canvas, this.paint);
		}
	}

	public float offsetFor(float width) {
		return -1f * (this.scale - 0.5f) * width * this.span;
	}

	public void drawAll(Canvas canvas, boolean left) {
		// Forces scale to 0.5 without moving the field point; only setScale moves it.
		if (left) this.scale = 0.5f;
		canvas.save();
		this.drawFlakes(canvas);
		this.drawField(canvas);
		canvas.restore();
	}

	public void stop() {
		this.running = false;
		this.frameCount = 0;
		// Every flake becomes pending removal and is removed once its next reset marks it
		// finished.
		this.pendingRemovals = 0;
		if (this.flakes.size() > 0) {
			for (Flake s : this.flakes) {
				s.deactivate();
				this.pendingRemovals++;
			}
		}
	}

	public void start(SnowIntensity quality) {
		this.running = true;
		this.pendingRemovals = 0;
		this.frameCount = 0;
		// With 32 flakes, starting heavy adds 116 new flakes, each with a random bitmap.
		int diff = quality.getCount() - this.flakes.size();
		if (diff > 0) {
			for (int i = 0; i < diff; i++) {
				final int index = (int)(
					Math.random() * this.bitmaps.length);
				final Bitmap bitmap = this.bitmaps[index];
				final Flake s = new Flake(this.point,
							  this.sizeX, this.sizeY, bitmap);
				this.flakes.add(s);
			}
		} else if (diff < 0) {
			for (int i = 0; i < Math.abs(diff); i++) {
				// Counts one pending removal per surplus flake when the list is non-empty.
				if (this.flakes.size() > 0)
					this.pendingRemovals++;
			}
		}
		if (this.flakes.size() > 0) {
			int i = 0;
			for (Flake s : this.flakes) {
				// The first pendingRemovals flakes are deactivated; from 148 flakes, starting
				// light gives 116 pending and 32 active.
				if (i++ >= this.pendingRemovals) {
					if (!s.isActive())
						s.activate();
				} else {
					s.deactivate();
				}
			}
		}
	}
}
