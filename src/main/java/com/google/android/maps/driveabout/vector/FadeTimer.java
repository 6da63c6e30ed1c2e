/*
 * Produces a fade-in factor in 16.16 fixed point that ramps from 0 to 1.0 over 500 ms of frame
 * time, requesting further frames while it runs.
 */
package com.google.android.maps.driveabout.vector;

public class FadeTimer {
    private long startTimeMillis;

    public int getFadeScale(RenderContext renderContext) {
        // Zero marks a timer that has not started, so the first call records the start time and
        // returns fully transparent.
        if (this.startTimeMillis == 0) {
            this.startTimeMillis = renderContext.getFrameTimeMillis();
            renderContext.requestRender();
            return 0;
        }
        int dt = (int) (renderContext.getFrameTimeMillis() - this.startTimeMillis);
        if (dt < 0 || dt >= 500) {
            return 65536;
        }
        renderContext.requestRender();
        // dt × 128: at 250 ms this gives 32000, about half of 65536, and at 499 ms it gives 63872.
        int alpha = dt << 7;
        return alpha;
    }
}
