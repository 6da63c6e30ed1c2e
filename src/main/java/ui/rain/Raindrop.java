/*
 * One animated raindrop that falls repeatedly toward a target point, drawn as a fading trail of
 * circles with a Ripple where it lands. A new drop is inactive and done. start activates and
 * spawns it, update waits a random 10 to 409 frames before the first fall and then advances it
 * each frame, and draw paints the trail and ripple. After stop, the drop finishes its current
 * fall, leaves a ripple and becomes done instead of respawning.
 */
package ui.rain;

import android.graphics.Canvas;
import android.graphics.Paint;

import motion.Geometry;
import motion.Point;

public class Raindrop {
    private final int width;
    private final int height;
    private final Point position;
    private final Point tail;
    private final Point head;
    private Point[] trail;
    private float angle;
    private float speed;
    /**
     * Trail opacity; it follows age while age is below 128 and is kept between 2 and 253.
     */
    private float alpha;
    private float size;
    /**
     * Progress of the current fall; reaching 255 ends it.
     */
    private float age = 0.0f;
    /**
     * Age added per frame, equal to 1 + size / 2, so between 2.5 and 3.5; a fall therefore lasts
     * roughly 73 to 102 frames.
     */
    private float growth;
    private float step;
    private float fade;
    /**
     * The same object the caller passed in; advance copies the update point into it.
     */
    private Point target;
    private final Paint paint;
    private int trailLength = 4;
    /*****This is for graceful start and finish.**********/
    private int frames;
    private int lifetime;
    private boolean started = false;
    private boolean active = false;
    private boolean done = false;
    private final Ripple ripple;


    public Raindrop(int cw, int ch, Point dropTarget) {
        position = new Point();
        tail = new Point();
        head = new Point();
        paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(false);
        width = cw;
        height = ch;
        target = dropTarget;
        ripple = new Ripple();
        frames = 0;
        lifetime = randomLifetime();
        reset();
    }

    /**
     * Recomputes angle and distance from position to target on every frame, so a moving target
     * changes the drop's path. head is position minus step times the distance along (cos angle,
     * sin angle), with step = age / 500, so at age 250 the offset is half the distance.
     */
    private void advance(Point updateTarget) {

        target.set(updateTarget);

        angle = Geometry.angle(position.x, position.y, target.x, target.y);
        speed = Geometry.distance(position.x, position.y, target.x, target.y);

        age += growth;
        if (age < 128) {
            alpha = age;
        }

        // The drop has landed: start a ripple and respawn it.
        if (age >= 255) {
            ripple.start(head.x, head.y);
            age = 1;
            reset();
        }

        alpha = Math.min(253, alpha);
        alpha = Math.max(2, alpha);

        step = (age / 5) / 100;

        head.x = position.x - step * (speed * (float) Math.cos(angle));
        head.y = position.y - step * (speed * (float) Math.sin(angle));

        // fade = age / 255 makes the tail offset a fraction of the head offset; at age 127.5 it is
        // half.
        fade = age / 255;

        tail.x = position.x - step * fade * (speed * (float) Math.cos(angle));
        tail.y = position.y - step * fade * (speed * (float) Math.sin(angle));

        // size shrinks by 1 percent per frame, which narrows the trail over a fall; spawn restores
        // it.
        size *= 0.99;
    }

    /**
     * trail is allocated by spawn, and done stays true until then, which keeps this code from
     * touching it. Each frame the history shifts one slot and the newest tail point enters slot 0.
     */
    private void drawTrail(Canvas sc) {
        if (!this.done) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setARGB(255, 169, 216, 240);

            int i = trailLength - 1;
            while (i > 0) {
                trail[i].x = trail[i - 1].x;
                trail[i].y = trail[i - 1].y;

                i--;
            }

            trail[0].x = tail.x;
            trail[0].y = tail.y;


            // Past age 10, segment k uses alpha - 30k, floored at 0, and radius 2 * size * 0.8^k.
            // For example, alpha 100 and size 4 give opacities 100, 70, 40, 10 and radii 8, 6.4,
            // 5.12, 4.096.
            if (age > 10.0) {
                paint.setAlpha((int)alpha);
                float segSize = this.size;

                int k = 0;
                while (k < trailLength) {
                    paint.setAlpha((int)Math.max(0, alpha - k * 30));
                    sc.drawCircle(trail[k].x, trail[k].y, segSize * 2.0f, paint);
                    segSize *= 0.80;
                    k++;
                }
            }
        }
    }

    private void drawRipple(Canvas sc) {
        paint.setARGB(255, 107, 207, 237);
        ripple.draw(sc, paint);
    }

    /**
     * Returns a value from 10 to 409 inclusive.
     */
    private int randomLifetime() {
        return 10 + (int) (Math.random() * 400.0);
    }

    private void reset() {
        if (active) {
            spawn();
            advance(target);
            done = false;
        } else {
            done = true;
        }
    }

    private void spawn() {
        if (active) {
            // Spawns over twice the canvas span, from half a width before it to one and a half
            // widths past it; width 100 gives x in [-50, 150).
            position.x = (float) (-width / 2.0f + Math.random() * ((width * 2)));
            position.y = -height / 2.0f + (float) (Math.random() * ((height * 2)));
            fade = 0.1f;
            head.set(position.x, position.y);
            tail.set(position.x, position.y);
            this.trail = new Point[this.trailLength];

            for (int i = 0; i < trailLength; i++) {
                trail[i] = new Point(position.x, position.y);
            }

            randomizeSpeed();

        } else {
            done = true;
        }
    }

    private void randomizeSpeed() {
        // size lies in [3, 5), and growth is derived from it.
        size = 3.0f + (float) (Math.random() * 2.0);
        growth = 1.0f + size / 2.0f;
    }

    /**
     * frames and lifetime are reset here, but update only waits while started is false.
     */
    public void start() {
        this.active = true;
        /***************Graceful Start and Finish.******************/
        frames = 0;
        lifetime = randomLifetime();
        reset();

    }

    /**
     * Takes effect at the end of the current fall, when advance calls reset.
     */
    public void stop() {
        this.active = false;
    }

    public boolean isRippleActive() {
        return this.ripple.active;
    }

    public boolean isDone() {
        return this.done;
    }

    public boolean isActive() {
        return active;
    }

    public void update(Point updateTarget) {
        // Wait a random number of frames before the drop starts falling.
        if (!started) {
            if (frames > lifetime) {
                started = true;
            }
            frames++;
        }
        if (started && !done) {
            this.advance(updateTarget);
        }

    }

    public void draw(Canvas sc) {
        if (started) {
            drawTrail(sc);
            drawRipple(sc);
        } else {
            if (ripple.active) {
                drawRipple(sc);
            }
        }
    }
}
