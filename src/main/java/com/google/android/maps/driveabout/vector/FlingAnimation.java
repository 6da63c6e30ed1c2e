/*
 * Carries momentum after a fling. Each advance pans the base view state by the distance covered
 * since the previous frame under exponential decay, until the speed drops below a threshold.
 * setVelocity and advance share the velocity and timestamp under the object lock, so a new fling
 * can arrive while frames are running. Once the velocity reaches zero, advance returns the plain
 * base state in place of this animation.
 */
package com.google.android.maps.driveabout.vector;

import android.os.SystemClock;

class FlingAnimation extends EntryGroup {
    private float velocityX;
    private float velocityY;
    private long lastTimeMillis;

    public FlingAnimation(ViewState entry) {
        super(entry);
    }

    @Override
    public ViewTarget advance(Camera cam) {
        long nowTimeMillis = SystemClock.uptimeMillis();
        float dx;
        float dy;
        synchronized (this) {
            long deltaTimeMillis = nowTimeMillis - this.lastTimeMillis;
            this.lastTimeMillis = nowTimeMillis;
            // Exponential friction: decay over the elapsed time and the distance travelled meanwhile
            float factor = (float) Math.exp(-deltaTimeMillis * 0.005f);
            // This is the integral of e^(-0.005 t) over the elapsed time. For 16 ms, factor ≈
            // 0.923 and integral ≈ 15.4, slightly under 16 because the speed falls during the
            // frame.
            float integral = (1.0f - factor) / 0.005f;
            dx = this.velocityX * integral;
            dy = integral * this.velocityY;
            this.velocityX *= factor;
            this.velocityY = factor * this.velocityY;
            // Motion snaps to a full stop only when both axes are below 0.02.
            if (Math.abs(this.velocityX) < 0.02f && Math.abs(this.velocityY) < 0.02f) {
                this.velocityX = 0.0f;
                this.velocityY = 0.0f;
            }
        }
        this.baseState = MapController.pan(this.baseState, cam, dx, dy);
        return (this.velocityX == 0.0f && this.velocityY == 0.0f) ? this.baseState : this;
    }

    synchronized void setVelocity(float vx, float vy) {
        // Scaled by -0.001, so the view pans opposite to the fling velocity; resetting the
        // timestamp keeps the first frame from counting time from before this call.
        this.velocityX = vx * -0.001f;
        this.velocityY = vy * -0.001f;
        this.lastTimeMillis = SystemClock.uptimeMillis();
    }

    @Override
    public int getFlags() {
        // Reports flag 2 while the fling is still moving and 0 once it has stopped.
        return (this.velocityX == 0.0f && this.velocityY == 0.0f) ? 0 : 2;
    }
}
