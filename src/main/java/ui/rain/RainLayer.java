/*
 * Manages a list of raindrops for an animated rain effect: setIntensity resizes the set, and draw
 * updates and paints every drop each frame. Drops to be retired are stopped at the front of the
 * list, and activeCount records how many front drops are waiting to be removed once finished. All
 * drops share the layer's origin Point as their target. fraction moves both that origin and a
 * horizontal canvas shift.
 */
package ui.rain;

import android.graphics.Canvas;
import android.graphics.Paint;

import motion.Point;

import java.util.ArrayList;
import java.util.Iterator;

public class RainLayer {

    private int width;
    private int height;
    private float shift;
    /**
     * Number of stopped drops at the front of drops that are still waiting to be removed by draw.
     */
    private int activeCount;
    /**
     * Frames drawn since the last setIntensity; removal starts once this passes frameLimit.
     */
    private int frameCount;
    /**
     * Left at its default of 0 by this class, so removal is checked from the second frame after
     * setIntensity.
     */
    private int frameLimit;
    private float fraction;

    /************* Make a bag of drops.****************/
    private ArrayList drops = new ArrayList();
    /************* we give them a position to go after.****************/

    private Paint paint = new Paint();
    private Point origin = new Point();

    public RainLayer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reduces to shift = 0.1 * width * (fraction - 0.5). With width 1000, fraction 0.5 gives 0,
     * fraction 1 gives 50 and fraction 0 gives -50.
     */
    private void computeShift() {
        float gradientWidth = 0.1f * width;
        float maxShift = (width - gradientWidth) / 2;
        shift = gradientWidth * fraction + maxShift - width / 2.0f;
    }

    /**
     * An incoming frame pins fraction at 0.5, and that value persists. origin.x becomes (fraction
     * - 0.5) * canvas width + width / 2, and y is kept. paint is set here, but nothing is drawn.
     */
    private void drawOrigin(Canvas sc, boolean incoming) {
        paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL);
        if (incoming) {
            fraction = 0.50f;
        }

        float mappedX = (fraction - 0.5f) * sc.getWidth();
        origin.set(mappedX + (width / 2.0f), origin.y);
    }

    /**
     * Stops every drop and marks all of them for removal, so draw empties the list as each drop
     * finishes its fall and ripple.
     */
    public void stopAll() {
        activeCount = 0;
        if (!drops.isEmpty()) {
            Iterator i = drops.iterator();
            while (i.hasNext()) {
                Raindrop drop = (Raindrop) i.next();
                drop.stop();
                activeCount++;
            }
        }
    }

    /**
     * Grows the list to the density, or marks the excess for removal. Example: with 128 drops,
     * switching to RAIN_LIGHT gives a difference of -96, so the first 96 drops are stopped and the
     * last 32 are started. Resetting frameCount delays removal by a frame.
     */
    public void setIntensity(RainIntensity intensity) {
        activeCount = 0;
        frameCount = 0;
        int lookupDensity = intensity.getDensity();
        int difference = lookupDensity - drops.size();
        if (difference > 0) {
            // too few drops, add the missing ones
            for (int i = 0; i < difference; i++) {
                drops.add(new Raindrop(width, height, origin));
            }
        } else if (difference < 0) {
            for (int i = 0; i < Math.abs(difference); i++) {
                if (!drops.isEmpty()) {
                    activeCount++;
                }
            }
        }

        if (!drops.isEmpty()) {
            int dropCount = 0;
            Iterator i = drops.iterator();

            while (i.hasNext()) {
                Raindrop drop = (Raindrop) i.next();

                // Drops at index 0 through activeCount - 1 are stopped, and the rest are started.
                if (dropCount < activeCount) {
                    drop.stop();
                } else {
                    // Only inactive drops are started, so drops already falling keep their state
                    // instead of respawning.
                    if (!drop.isActive()) {
                        drop.start();
                    }

                }
                dropCount++;
            }
        }
    }

    public void draw(Canvas canvas, boolean incoming) {
        // Remove stopped drops from the front once they and their ripples are finished.
        if (frameCount++ > frameLimit) {
            if (activeCount > 0) {

                int i = 0;
                // Only the head of the list is ever removed. Since i rises while activeCount
                // falls, at most about half the pending drops go per frame: with 4 pending, two
                // are removed. An unfinished head blocks all removal behind it.
                while (i < activeCount) {
                    if (!drops.isEmpty()) {
                        Raindrop drop = (Raindrop) drops.get(0);

                        if (drop.isDone()) {
                            if (!drop.isRippleActive()) {
                                drops.remove(0);
                                activeCount--;
                            }
                        }
                    }

                    i++;
                }
            }
        }

        // computeShift reads fraction before drawOrigin may pin it to 0.5, so the pinned value
        // reaches the shift on the next draw, unless setFraction changes it first.
        computeShift();
        drawOrigin(canvas, incoming);
        canvas.translate(shift, 0);

        if (!drops.isEmpty()) {
            Iterator i = drops.iterator();

            while (i.hasNext()) {
                Raindrop drop = ((Raindrop) i.next());
                // Each drop advances toward the shared origin that drawOrigin has just moved.
                drop.update(origin);
                drop.draw(canvas);
            }
        }
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }
}
