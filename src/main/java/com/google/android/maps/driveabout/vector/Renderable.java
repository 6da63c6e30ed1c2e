package com.google.android.maps.driveabout.vector;

public abstract class Renderable {
    private boolean done;
    private MapRenderer mapRenderer;
    private boolean redrawRequested;

    protected Renderable() {
    }

    final void setRenderer(MapRenderer renderer) {
        this.mapRenderer = renderer;
    }

    /**
     * Called as the watcher is finished; false keeps it installed.
     */
    protected boolean onStop() {
        return true;
    }

    /**
     * Called after each drawn frame; true finishes the watcher, so by default it watches one
     * frame (the render trace) and a watcher that goes on (the frame counter) answers false.
     */
    protected boolean onFrame() {
        return true;
    }

    /**
     * Has no effect unless onStop() allows it. The renderer is detached before waiters on this
     * object are woken.
     */
    final void finish() {
        if (onStop()) {
            this.mapRenderer.setRenderable((Renderable) null);
            synchronized (this) {
                this.done = true;
                notifyAll();
            }
        }
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void requestRedraw() {
        this.redrawRequested = true;
    }

    /**
     * Reading clears the flag, so each request produces one redraw.
     */
    final boolean consumeRedrawRequest() {
        boolean dirty = this.redrawRequested;
        this.redrawRequested = false;
        return dirty;
    }

    protected void onLayerAdded(Layer layer) {
    }

    protected void onLayerRemoved(Layer layer) {
    }

    protected void onSourceAdded(LabelSource source) {
    }

    protected void onSourceUpdated(LabelSource source, boolean animated) {
    }

    protected void onStart() {
    }
}
