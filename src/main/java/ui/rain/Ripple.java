/*
 * An expanding ring drawn where a raindrop lands: start places it, and each draw grows it until it
 * is within 1 of its final radius.
 */
package ui.rain;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class Ripple {

    private final Path path;
    public boolean active = false;
    private float centerX;
    private float centerY;
    private float radius;
    private float maxRadius;
    private float damping;
    private float alpha;
    private float alphaStep;
    private float strokeWidth;

    public Ripple() {
        path = new Path();
        path.reset();
        // This circle is replaced on every drawRing call.
        path.addCircle(0, 0, 50, Path.Direction.CW);
    }

    private void deactivate() {
        active = false;
    }

    private void drawRing(Canvas sc, Paint paint) {
        path.reset();
        path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        paint.setStyle(Paint.Style.STROKE);

        // The stroke thins by 10 percent every frame.
        strokeWidth *= 0.90f;
        paint.setStrokeWidth(strokeWidth);
        paint.setARGB((int)alpha, 169, 216, 240);

        sc.drawPath(path, paint);

        // Restores FILL on the caller's paint after stroking.
        paint.setStyle(Paint.Style.FILL);
    }

    public void start(float x, float y) {
        centerX = x;
        centerY = y;

        damping = 15;
        radius = 0.0f;
        // maxRadius lies in [20, 45) and strokeWidth in [3, 8).
        maxRadius = 20 + (float) Math.random() * 25.0f;
        alpha = 200;
        alphaStep = 0;
        active = true;
        strokeWidth = 3 + (float) (Math.random() * 5.0);
    }

    public void draw(Canvas sc, Paint ripplePaint) {
        if (active) {
            // Each draw closes 1/15 of the radius gap to maxRadius and of alpha's gap to 0. With
            // maxRadius 30, the gap falls below 1 after 50 frames, when alpha is about 6.
            radius += (maxRadius - radius) / damping;
            alpha += (alphaStep - alpha) / damping;

            drawRing(sc, ripplePaint);

            if ((maxRadius - radius) < 1) {
                deactivate();
            }
        }
    }
}
