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

    protected boolean canFinish() {
        return true;
    }

    /**
     * Has no effect unless canFinish() allows it. The renderer is detached before waiters on this
     * object are woken.
     */
    final void finish() {
        if (canFinish()) {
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

    protected void onSourceAdded(Lifecycle tile) {
    }

    protected void onSourceUpdated(Lifecycle tile, boolean animated) {
    }

    protected void onStart() {
    }
}
