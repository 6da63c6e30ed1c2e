/*
 * Keeps a pool of fog particles and steers their fade-in, fade-out and removal. respawn grows the
 * pool up to FogSettings.FOG_DENSITY or marks the surplus at its front, and reset marks the whole
 * pool; count holds how many leading particles are marked to fade. draw removes those marked
 * particles once frameCounter has passed maxFrames, giving them frames to fade first, then draws
 * the rest. Both respawn and reset zero frameCounter, so each restarts that wait.
 */
package fog;

import motion.Point;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

public class FogLayer {

    private int frameCounter;
    private int maxFrames;
    private int count;
    private int width;
    private int height;
    private float opacity;
    private ArrayList particles = new ArrayList();
    private Point windForce;
    private Paint paint;
    private Bitmap bitmap;

    /**
     * Every particle fades and count ends equal to the pool size, so a later draw removes the
     * whole pool once frameCounter passes maxFrames.
     */
    public void reset() {
        this.frameCounter = 0;
        this.count = 0;
        if (this.particles.size() > 0) {
            Iterator iterator = this.particles.iterator();
            while (iterator.hasNext()) {
                Particle p = (Particle) iterator.next();
                p.fade();
                this.count++;
            }
        }
    }

    public void respawn(Point windForce) {
        this.count = 0;
        this.frameCounter = 0;
        // Example: with density 48 and 52 particles, diff is -4 and count becomes 4; with 40
        // particles, 8 new ones are appended.
        int diff = FogSettings.FOG_DENSITY.getValue() - this.particles.size();
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                this.particles.add(new Particle(this.width, this.height, this.paint, this.bitmap, this.windForce));
            }
        } else if (diff < 0) {
            // count ends equal to the surplus; the marked particles stay in the list until draw
            // removes them.
            for (int i = 0; i < Math.abs(diff); i++) {
                if (this.particles.size() > 0) {
                    this.count++;
                }
            }
        }
        // The first particles fade out and are removed later, the rest are respawned.
        if (this.particles.size() > 0) {
            int cnt = 0;
            Iterator iterator = this.particles.iterator();
            while (iterator.hasNext()) {
                Particle p = (Particle) iterator.next();
                // Indices below count fade, e.g. with count 4, indices 0–3 fade and 4 onward
                // respawn, including newly added particles.
                if (cnt >= this.count) {
                    p.respawn(windForce);
                } else {
                    p.fade();
                }
                cnt++;
            }
        }
    }

    public void draw(Canvas canvas, boolean restart) {
        // frameCounter is compared before it is incremented, so with maxFrames 30 the removal
        // happens on the 32nd draw after a respawn or reset, when the compared value is 31.
        if (this.frameCounter++ > this.maxFrames && this.count > 0) {
            for (int i = 0; i < this.count; i++) {
                if (this.particles.size() > 0) {
                    // Marked particles sit at the front, so removing index 0 count times drops
                    // exactly them, and clearing count afterwards keeps them from being removed
                    // twice.
                    this.particles.remove(0);
                }
            }
            this.count = 0;
        }
        if (this.particles.size() > 0) {
            Iterator iterator = this.particles.iterator();
            while (iterator.hasNext()) {
                ((Particle) iterator.next()).draw(canvas, restart);
            }
        }
    }

    public float getOpacity() {
        return this.opacity;
    }
}
