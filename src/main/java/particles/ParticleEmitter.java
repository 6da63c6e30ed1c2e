/*
 * Keeps three particles for one tile and drives them from an on/off signal. Going inactive tops
 * the list back up to three and restarts every particle, and going active starts them all fading
 * out. draw updates and renders live particles each frame and drops those whose fade has ended, so
 * after a release the list empties until the next reset.
 */
package particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

public class ParticleEmitter {

    private static final int PARTICLES_PER_TILE = 3;
    private final Rect bounds;
    private final Bitmap bitmap;
    private final ArrayList particles;
    private final Paint paint;
    private boolean active;

    public ParticleEmitter(Rect bounds, Bitmap bitmap) {
        this.bounds = bounds;
        this.bitmap = bitmap;
        paint = new Paint();
        paint.setARGB(200, 100, 100, 100);
        paint.setStyle(Paint.Style.FILL);
        particles = new ArrayList();
        for (int i = 0; i < PARTICLES_PER_TILE; i++) {
            particles.add(new Particle(bounds, bitmap));
        }
    }

    private void resetParticles() {
        // Finished particles are removed in draw, so the list may hold fewer than three; with one
        // left, difference is 2 and two new particles are added before all are reset.
        int difference = PARTICLES_PER_TILE - particles.size();
        if (difference > 0) {
            for (int i = 0; i < difference; i++) {
                particles.add(new Particle(bounds, bitmap));
            }
        }
        for (Iterator iterator = particles.iterator(); iterator
                .hasNext();) {
            Particle particle = (Particle) iterator.next();
            particle.reset();
        }
    }

    private void release() {
        for (Iterator iterator = particles.iterator(); iterator.hasNext();) {
            Particle particle = (Particle) iterator.next();
            particle.startFade();
        }
    }

    public void draw(Canvas canvas) {
        // Walking from the end lets remove(i) drop an item without shifting the ones still to be
        // visited.
        for (int i = particles.size() - 1; i >= 0; i--) {
            Particle particle = (Particle) particles.get(i);
            if (particle.isFinished()) {
                particles.remove(i);
            }
            else {
                particle.update();
                particle.draw(canvas);
            }
        }
    }

    public void setActive(boolean active) {
        // Only a change of value acts; active starts false, so a first call with false does
        // nothing.
        boolean wasActive = this.active;
        this.active = active;
        if (wasActive && !active) {
            resetParticles();
        }
        else if (!wasActive && active) {
            release();
        }
    }
}
