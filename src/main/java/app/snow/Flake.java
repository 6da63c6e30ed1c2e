/*
 * Animates one snow particle. It spawns near a field edge or inside the field, eases up to a
 * target speed and steers by the cell headings from ParticleField. It drifts until its age passes
 * its lifetime; then reset respawns it if active or marks it finished. SnowSystem calls step then
 * draw each frame and toggles flakes with activate and deactivate. A scaler fader shrinks the
 * drawn bitmap over the lifetime, and a wobble fader offsets its position.
 */
package app.snow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import motion.Fader;
import motion.Geometry;

public class Flake {

	private boolean active;
	private boolean finished;
	private boolean returning;
	private boolean holding;
	private boolean wobbling;
	// direction
	private float heading;
	private float posX;
	private float posY;
	private float slowFactor;
	private float speed;
	private float targetSpeed;
	private float decay;
	private float turnRate;
	private int lifetime;
	private int age;
	private float alpha = 255f;
	private int frame;
	private final PointHolder field;
	private int phase;
	private int tick;
	private final Paint paint;
	private int wobbleLimit;
	private int delayFrames;
	private final Fader speedFader;
	private float holdLevel = 0.0f;
	private final Fader wobbleFader;
	private Fader scaler;
	private final int fieldHeight;
	// field width
	private final int fieldWidth;
	private final Bitmap bitmap;
	private final int half;

	public Flake(PointHolder r, int sizeX, int sizeY, Bitmap bitmap) {
		this.tick = 0;
		this.finished = false;
		this.active = false;
		this.speedFader = new Fader();
		this.wobbleFader = new Fader();
		this.wobbleLimit = 50;
		this.frame = 0;
		this.phase = 0;
		this.field = r;
		// fieldWidth takes sizeX and bounds posX; fieldHeight takes sizeY and bounds posY.
		this.fieldWidth = sizeX;
		this.fieldHeight = sizeY;
		this.half = (int)(sizeX / 2f);
		this.bitmap = bitmap;
		// Negative start delay of up to 250 frames. step moves the flake only once delayFrames has
		// counted past 0.
		this.delayFrames = (int)(Math.random() * -250);
		this.scaler = new Fader();
		this.paint = new Paint();
		this.paint.setARGB(255, 255, 255, 255);
		this.paint.setStyle(Paint.Style.STROKE);
		final Fader f = this.speedFader;
		f.setDuration(1);
		f.setStart(0.0f);
		f.setEnd(0.0f);
		final Fader g = this.wobbleFader;
		g.setDuration(1);
		g.setStart(0.0f);
		g.setEnd(0.0f);
	}

	private void placeOnEdge() {
		// Values up to 1, 2, 3 and below 4 place the flake within 50 of the top, bottom, left or
		// right edge. Anything else places it anywhere in the field.
		float edge = Geometry.random(0.0f, 6.0f);
		if (edge > 0.0f && edge <= 1.0f) {
			this.posY = Geometry.random(-100f / 2f, 100f / 2f);
			this.posX = Geometry.random(this.fieldWidth);
		} else if (edge > 1.0f && edge <= 2.0f) {
			this.posY = this.fieldHeight - Geometry.random(-100f / 2f, 100f / 2f);
			this.posX = Geometry.random(this.fieldWidth);
		} else if (edge > 2.0f && edge <= 3.0f) {
			this.posY = Geometry.random(this.fieldHeight);
			this.posX = Geometry.random(-100f / 2f, 100f / 2f);
		} else if (edge > 3.0f && edge < 4.0f) {
			this.posY = Geometry.random(this.fieldHeight);
			this.posX = this.fieldWidth - Geometry.random(-100f / 2f, 100f / 2f);
		} else {
			this.posX = Geometry.random(this.fieldWidth);
			this.posY = Geometry.random(this.fieldHeight);
		}
	}

	void reset() {
		if (this.active) {
			this.paint.setARGB(255, 255, 255, 255);
			this.placeOnEdge();
			this.slowFactor = (float)Geometry.random(0.8d, 1.2d);
			this.speed = 0.0f;
			// 0.25 + 1.5 + 2 gives a base of 3.75, plus Geometry.random(1).
			this.targetSpeed = (0.25f + Geometry.random(1) + 1.5f + 2f);
			final PointHolder r = this.field;
			// The angle from the flake to the field point plus pi, which points it away from the
			// point.
			this.heading = Geometry.angle(this.posX, this.posY,
						  r.getX(), r.getY()) + (float)Math.PI;
			this.age = 0;
			// Lifetime spans 250 to 499 frames.
			this.lifetime = (int)(Math.random() * 250f) + 250;
			this.scaler = new Fader();
			this.scaler.setStart(0.0f);
			this.scaler.setEnd(0.6f);
			this.scaler.setDuration(this.lifetime);
			// Alpha restarts at 1 and grows 10% per step while age is under 255. draw skips the
			// bitmap until alpha exceeds 1.
			this.alpha = 1.0f;
			this.decay = 10.0f + (float)(Math.random() * 10f);
			this.turnRate = (float)(Math.random() * 10f) + 1f;
			this.finished = false;
		} else {
			// An inactive flake is marked finished, which stops its movement and lets SnowSystem
			// remove it.
			this.finished = true;
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		canvas.save();
		// Translates to the bitmap's centre, then by the wobble offset: a point at radius
		// wobbleFader value and angle phase*frame/20.
		float cx = posX + bitmap.getWidth() / 2f;
		float cy = posY + bitmap.getHeight() / 2f;
		canvas.translate(cx, cy);
		float wx = this.wobbleFader.getValue() * (float)Math.cos(
			phase * frame / 20f);
		float wy = this.wobbleFader.getValue() * (float)Math.sin(
			phase * frame / 20f);
		canvas.translate(wx, wy);
		this.scaler.advance();
		// Scale is 0.6 minus the scaler's value, so it is 0.6 while the value is 0 and falls as
		// the value rises toward 0.6.
		float scale = this.scaler.getEnd() - this.scaler.getValue();
		canvas.scale(scale, scale);
		paint.setShader(null);
		paint.setAntiAlias(false);
		paint.setFilterBitmap(true);
		paint.setAlpha((int)alpha);
		if (alpha > 1) {
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		canvas.restore();
	}

	void step(Cell[][] cells, float cellSize) {
		// Moves only after the delay has passed and while not finished; age still rises on every
		// call.
		if (delayFrames++ > 0 && !this.finished) {
			speedFader.advance();
			wobbleFader.advance();
			frame++;
			if (holding && speedFader.getValue() == holdLevel) {
				holding = false;
				speedFader.setEnd(0.0f);
				speedFader.setDuration((int)Geometry.random(30f, 120f));
			}
			if (wobbling) {
				if (wobbleFader.getValue() == wobbleLimit) {
					wobbling = false;
					returning = true;
					wobbleFader.setEnd(0.0f);
					wobbleFader.setDuration((int)Geometry.random(30f, 120f));
				}
			} else if (returning) {
				if (wobbleFader.getValue() == 0.0f)
					returning = false;
			}
			// Closes 1/60 of the gap to targetSpeed each step until within 0.1. From 0 toward 4,
			// the first step gives about 0.067.
			if (speed < targetSpeed - 0.1) {
				speed += ((targetSpeed - speed) / 60.0f);
			}
			// Fades in for the first 255 of age, capped at 255. In the last 100 frames of
			// lifetime, alpha drops 10% per step.
			if (age < 255) {
				alpha *= 1.1;
				alpha = Math.min(255.0f, alpha);
			} else if (age > lifetime - 100) {
				alpha *= 0.9;
				decay *= 0.99;
				decay = Math.max(0.0f, decay);
			} else if (age > lifetime) {
				paint.setARGB(255, 255, 0, 0);
			}
			// Steering runs on every other tick over a grid 1.25 times fieldHeight tall and fieldWidth plus
			// half wide; cells must cover it.
			if (tick % 2 == 0) {
				for (int i = 0; i < (int)((int)(fieldHeight * 1.25) / cellSize); i++) {
					for (int j = 0; j < (int)((fieldWidth + half) / cellSize); j++) {
						// Only cells within cellSize of the flake steer it, after a cheaper box
						// test of cellSize/1.5. Heading moves 1/turnRate of the way toward a
						// cell's heading unless they differ by the fixed limit or more.
						if (posX > ((j * cellSize) - (cellSize / 1.5f)) &&
							posX < ((j * cellSize) + (cellSize / 1.5f)) &&
							posY > ((i * cellSize) - (cellSize / 1.5f)) &&
							posY < ((i * cellSize) + (cellSize / 1.5f)) &&
							Geometry.distance(posX, posY, j * cellSize, i * cellSize) < cellSize) {
							if (Math.abs(cells[i][j].getHeading() - heading) < 2.8274333133294083) {
								heading += (cells[i][j].getHeading() - heading) / turnRate;
							}
						}
					}
				}
			}
			tick++;
			// Advances along heading by a third of speed plus the speedFader value.
			posX += Math.cos(heading) * (speed + speedFader.getValue()) / 3;
			posY += Math.sin(heading) * (speed + speedFader.getValue()) / 3;
			float distance = Geometry.distance(field.getX(), this.field.getY(), this.posX, this.posY);
			// Within offsetY*slowFactor of the field point, the flake slows 5% per step. Within
			// twice offsetX it also ages 5 extra, ending its life sooner.
			if (distance < this.field.getOffsetY() * this.slowFactor) {
				speed *= 0.95d;
				if (distance < this.field.getOffsetX() * 2f) {
					age += 5;
				}
			}
		} 
		// Past lifetime, reset respawns an active flake or marks an inactive one finished.
		if (age > lifetime) reset();
		age++;
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public void activate() {
		if (!this.active) {
			this.active = true;
			// A fresh random delay, so reactivated flakes do not reappear together.
			this.delayFrames = (int)(Math.random() * -250f);
			this.reset();
		}
	}

	/**
	 * Deactivation takes effect at the flake's next reset, when it is marked finished.
	 */
	public void deactivate() {
		if (this.active) {
			this.active = false;
		}
	}

}
