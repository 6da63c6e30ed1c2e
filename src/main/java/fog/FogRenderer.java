/*
 * Drives one FogLayer: update picks a random wind and respawns the layer's particles with it, and
 * drawLayer draws the layer shifted horizontally by an offset computed from phase, the layer
 * opacity and width.
 */
package fog;

import app.clouds.WindSpeed;

import motion.Point;

import android.graphics.Canvas;

public class FogRenderer {

    private FogLayer layer = new FogLayer();
    private int width;
    private float phase;
    private Point windForce = new Point();

    /**
     * The offset is zero at phase 0.5; e.g. phase 0.75, scale 1 and width 800 give -200.
     */
    private float computeOffset(float scale) {
        return -1.0f * (phase - 0.5f) * scale * width;
    }

    private void randomizeWindForce(float windMin, float windMax) {
        // Each component is drawn independently from [windMin, windMax).
        windForce.set(windMin + Math.random() * (windMax - windMin), windMin + Math.random() * (windMax - windMin));
    }

    public void reset() {
        layer.reset();
    }

    public void update(WindSpeed wind) {
        randomizeWindForce(wind.getMinSpeed(), wind.getMaxSpeed());
        layer.respawn(windForce);
    }

    public void draw(Canvas canvas, boolean restart) {
        drawLayer(canvas, restart);
    }

    public void drawLayer(Canvas canvas, boolean restart) {
        if (restart) {
            phase = 0.5f;
        }
        // save and restore keep the translation from affecting anything drawn after the layer.
        canvas.save();
        canvas.translate(computeOffset(layer.getOpacity()), 0.0f);
        layer.draw(canvas, restart);
        canvas.restore();
    }
}
