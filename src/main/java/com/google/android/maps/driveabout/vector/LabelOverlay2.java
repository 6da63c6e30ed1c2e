/*
 * Draws the label overlays supplied by a label source as one layer, optionally keeping only
 * hittable or only non-hittable ones. Each draw rebuilds the visible list from the source under
 * the object lock and then draws each entry inside its own pushed render state. Taps are tested
 * against that same list, so a tap sees only the overlays collected by the latest draw. A failure
 * while iterating the source is reported as an event rather than thrown, and the overlays
 * collected before it are kept.
 */
package com.google.android.maps.driveabout.vector;

import com.google.googlenav.ui.android.StateEvent;

import java.util.ArrayList;

public class LabelOverlay2 extends ListenableLayer {
    private LabelSource overlayOwner;
    private int errorCount = 0;
    private final int labelType;
    private final ArrayList visibleLabels;

    /**
     * labelTypes 1 keeps only hittable overlays, 2 keeps only non-hittable ones, and any other
     * value, such as the default 3, keeps all of them.
     */
    public LabelOverlay2(int labelTypes, StateEvent listener) {
        super(listener);
        this.labelType = labelTypes;
        this.visibleLabels = new ArrayList();
    }

    public LabelOverlay2(StateEvent listener) {
        this(3, listener);
    }

    /**
     * Builds one diagnostic line from a running error count, the thread name, the filter type, the
     * exception and the iterator's description; if describing throws, that second exception is
     * appended instead of escaping.
     */
    private void logError(RuntimeException e, NonNullIterator iterator) {
        StringBuilder buf = new StringBuilder(512);
        try {
            buf.append("#:").append(this.errorCount++);
            buf.append(" T:").append(Thread.currentThread().getName());
            buf.append(" type:").append(this.labelType);
            buf.append(" E:").append(e.toString());
            if (iterator != null) {
                buf.append(" C:").append(iterator.getClass().getName());
                buf.append(iterator.describe());
            }
        } catch (RuntimeException e2) {
            buf.append(" E2:").append(e2.toString());
        }
        R.Log2.reportEvent("LabelOverlay", buf.toString());
    }

    private void collectVisibleLabels() {
        // The list is cleared first, so an exception partway through leaves only the overlays
        // collected before it.
        this.visibleLabels.clear();
        NonNullIterator iterator = null;
        try {
            iterator = this.overlayOwner.labelIterator();
            while (iterator.hasNext()) {
                AbstractOverlay ovl = iterator.next();
                if ((this.labelType != 1 || ovl.isHittable()) && (this.labelType != 2 || !ovl.isHittable())) {
                    this.visibleLabels.add(ovl);
                }
            }
        } catch (RuntimeException e) {
            logError(e, iterator);
        }
    }

    @Override
    public int getLayerOrder() {
        // The hittable-only layer gets order 300000; every other filter gets 200000.
        return this.labelType == 1 ? 300000 : 200000;
    }

    public void setLabelSource(LabelSource source) {
        this.overlayOwner = source;
    }

    @Override
    public void draw(RenderContext renderContext, Camera camera, int labels, int pass) {
        // Draws only in pass 0, and never when labels is 4.
        if (this.overlayOwner != null && pass == 0 && labels != 4) {
            renderContext.enableTexturing();
            // Blending uses GL_ONE and GL_ONE_MINUS_SRC_ALPHA, and the texture environment is set
            // to GL_MODULATE.
            renderContext.gl.glBlendFunc(1, 771);
            renderContext.gl.glTexEnvx(8960, 8704, 8448);
            // Holding the lock across collection and drawing keeps onTap, which is also
            // synchronized, from reading the list while it is being rebuilt.
            synchronized (this) {
                collectVisibleLabels();
                for (int i = 0; i < this.visibleLabels.size(); i++) {
                    AbstractOverlay ovl = (AbstractOverlay) this.visibleLabels.get(i);
                    renderContext.pushState();
                    ovl.draw(renderContext, camera, labels, 0);
                    renderContext.popState();
                }
            }
        }
    }

    @Override
    public synchronized boolean onTap(int screenX, int screenY, geo.LatLng worldPos, Camera cam) {
        boolean handled;
        int index = 0;
        while (true) {
            if (index >= this.visibleLabels.size()) {
                handled = false;
                break;
            }
            AbstractOverlay ovl = (AbstractOverlay) this.visibleLabels.get(index);
            // A match needs viewport type 7, a tap position inside both the bounds and the state
            // region, and an IconOverlay; the first match in list order is passed to the
            // listeners.
            if (ovl.getViewport().getType() != 7 || !ovl.getBounds().contains(worldPos) || !ovl.getState().contains(worldPos) || !(ovl instanceof IconOverlay)) {
                index++;
            } else {
                IconOverlay io = (IconOverlay) ovl;
                notifyUpdate(io);
                handled = true;
                break;
            }
        }
        return handled;
    }

    @Override
    public boolean update(Camera cam) {
        // Returns true for every camera.
        return true;
    }
}
