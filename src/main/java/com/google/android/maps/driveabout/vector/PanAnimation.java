/*
 * Applies pan input gathered between frames. addVelocity accumulates offsets under the lock, and
 * each advance consumes the total in one pan step and resets it to zero. When nothing has
 * accumulated, advance clears the moving flag, which getFlags reports as 2 while it is set.
 */
package com.google.android.maps.driveabout.vector;

class PanAnimation extends EntryGroup {
    private float velocityX;
    private float velocityY;
    private volatile boolean moving;

    public PanAnimation(ViewState entry) {
        super(entry);
    }

    @Override
    public ViewTarget advance(Camera cam) {
        float vx;
        float vy;
        synchronized (this) {
            vx = this.velocityX;
            vy = this.velocityY;
            this.velocityX = 0.0f;
            this.velocityY = 0.0f;
            if (vx == 0.0f && vy == 0.0f) {
                this.moving = false;
                return this;
            }
        }
        // The panned state is returned as the next target; baseState itself is left unchanged
        // here.
        return MapController.pan(this.baseState, cam, vx, vy);
    }

    synchronized void addVelocity(float vx, float vy) {
        this.velocityX += vx;
        this.velocityY += vy;
        this.moving = true;
    }

    @Override
    public int getFlags() {
        return this.moving ? 2 : 0;
    }
}
