/*
 * One fog sprite that drifts with a wind-derived velocity, wraps around the view edges and is
 * drawn scaled by a faded alpha value. FogLayer creates it, calls fade or respawn to set a new
 * alpha target, and calls draw each frame, which advances the fader, moves the sprite and paints
 * it.
 */
package fog;

import motion.Fader;
import motion.Point;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class Particle {

    private final int width;
    private final int height;
    private final Point position;
    private final Point velocity;
    private final Bitmap bitmap;
    private final Fader alpha;
    private final Paint paint;

    public Particle(int width, int height, Paint paint, Bitmap bitmap, Point windForce) {
        this.width = width;
        this.height = height;
        this.paint = paint;
        this.bitmap = bitmap;
        // Each component is the wind scaled by a random factor in [0.5, 1.5).
        this.velocity = new Point((Math.random() + 0.5d) * windForce.x, (Math.random() + 0.5d) * windForce.y);
        this.alpha = new Fader();
        // Starts anywhere from one bitmap size before the view to one after it on both axes, e.g.
        // width 800 and bitmap width 100 give x in [-100, 900).
        this.position = new Point((float) (-this.bitmap.getWidth()) + ((float) (Math.random() * ((double) ((this.bitmap.getWidth() * 2) + width)))), (float) (-this.bitmap.getHeight()) + ((float) (Math.random() * ((double) ((this.bitmap.getHeight() * 2) + height)))));
        // The fader starts at 0 with target 0.9 and 20 steps, so a new particle begins invisible.
        this.alpha.setValue(0.0f);
        this.alpha.setTarget(0.9f);
        this.alpha.setSteps(20);
    }

    public void fade() {
        this.alpha.setTarget(0.0f);
    }

    public void respawn(Point windForce) {
        this.velocity.set((Math.random() + 0.5d) * windForce.x, (Math.random() + 0.5d) * windForce.y);
        this.alpha.setTarget(1.0f);
        // The step count falls between 15 and 39.
        this.alpha.setSteps((int) (15.0d + (Math.random() * 25.0d)));
    }

    public void draw(Canvas canvas, boolean restart) {
        // The position moves by a tenth of the velocity on each draw call.
        this.alpha.update();
        this.position.x += this.velocity.x / 10.0f;
        this.position.y += this.velocity.y / 10.0f;
        // Wrap around once the particle has left the visible area.
        if (this.position.x > ((float) (this.width + this.bitmap.getWidth()))) {
            this.position.x = (float) (-this.bitmap.getWidth());
        } else if (this.position.x < ((float) (-this.bitmap.getWidth()))) {
            this.position.x = (float) (this.width + this.bitmap.getWidth());
        }
        if (this.position.y > this.height + this.bitmap.getHeight() / 2.0f) {
            this.position.y = -this.bitmap.getHeight() / 2.0f;
        } else if (this.position.y < -this.bitmap.getHeight() / 2.0f) {
            this.position.y = this.height + this.bitmap.getHeight() / 2.0f;
        }
        // Near-transparent particles are skipped; otherwise the bitmap is scaled by the alpha
        // value and centered on position, so it shrinks as it fades.
        if (this.alpha.getValue() > 0.05f) {
            // This Paint is the one FogLayer hands to every particle it creates, so the setting
            // applies to all of them.
            this.paint.setAntiAlias(true);
            canvas.save();
            canvas.translate(this.position.x, this.position.y);
            canvas.scale(this.alpha.getValue(), this.alpha.getValue());
            canvas.drawBitmap(this.bitmap, -this.bitmap.getWidth() / 2.0f, -this.bitmap.getHeight() / 2.0f, this.paint);
            canvas.restore();
        }
    }
}
