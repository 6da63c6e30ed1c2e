/*
 * A sprite that grows and fades in at a random spot near the middle of its bounds, then after
 * startFade grows further while fading out until it marks itself finished. The owner calls update
 * and then draw each frame, and drops the particle once isFinished is true.
 */
package particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import motion.Fader;
import motion.Geometry;
import motion.Point;

public class Particle {

    private final Rect bounds;
    private final Bitmap bitmap;
    private final Point position;
    private final Fader scale;
    private final Fader alpha;
    private final Paint paint;
    private boolean active = false;
    private boolean finished = false;

    public Particle(Rect bounds, Bitmap bitmap) {
        this.bounds = bounds;
        this.bitmap = bitmap;
        position = new Point();
        scale = new Fader();
        alpha = new Fader();
        paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL);
        reset();
    }

    public void reset() {
        // The offset is drawn by Geometry.random with limits of minus and plus a quarter of the
        // size, keeping the particle in the middle half; for 256-wide bounds centred at 128, x
        // falls between 64 and 192.
        position.x = bounds.centerX()
                + Geometry.random(-bounds.width() * 0.25f,
                        bounds.width() * 0.25f);
        position.y = bounds.centerY()
                + Geometry.random(-bounds.height() * 0.25f,
                        bounds.height() * 0.25f);
        scale.setDuration((int) Geometry.random(10.0f, 20.0f));
        scale.setValue(0);
        scale.setTarget(1);
        alpha.setValue(scale.getTarget());
        alpha.setValue(0);
        alpha.setTarget(255);
        finished = false;
        active = true;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(position.x, position.y);
        canvas.scale(scale.getValue() * 0.98f, scale.getValue() * 0.98f);
        // Drawing at minus half the bitmap size centres it on the translated origin, so the scale
        // grows it about the particle's position.
        canvas.drawBitmap(bitmap, -(bitmap.getWidth() / 2),
                -(bitmap.getHeight() / 2), paint);
        canvas.restore();
    }

    public void startFade() {
        scale.setTarget(2);
        alpha.setTarget(0);
        active = false;
    }

    public void update() {
        scale.step();
        alpha.step();
        paint.setAlpha((int) alpha.getValue());
        // Finished is set only once startFade has cleared active and the scale value equals
        // exactly 2, its fade target.
        if (!active && scale.getValue() == 2) {
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

}
