/*
 * Records one hit-test result: the layer, feature and index hit, the squared pixel distance to it
 * and a selected flag that starts false. ofFeature builds a real hit. ofDistance builds a virtual
 * one with no layer, no feature and index -1 that carries only a distance. The constructor raises
 * the distance of hits on inactive layers, so comparing distances favours active layers.
 */
package view;

import app.directions.TreeNode;

public class FeatureHit {

    private final BaseListScreen layer;
    private final int index;
    private final TreeNode feature;
    private boolean selected;
    private long pixelDistanceSquared;
    private final boolean virtual;


    private FeatureHit(BaseListScreen layer, TreeNode feature, int index, long distance, boolean virtual) {
        this.layer = layer;
        this.feature = feature;
        this.index = index;
        this.pixelDistanceSquared = distance;
        this.virtual = virtual;

        // Hits on inactive layers get LayerManager.inactiveLayerPenalty added, so they count as farther away.
        if (layer != null && !layer.isActive()) {
            pixelDistanceSquared += LayerManager.inactiveLayerPenalty;
        }
        selected = false;
    }

    /**
     * A virtual hit has a null layer, so the inactive-layer penalty is never added to it.
     */
    public static FeatureHit ofDistance(long pixelDistanceSquared) {
        return new FeatureHit(null, null, -1, pixelDistanceSquared, true);
    }

    public static FeatureHit ofFeature(BaseListScreen layer, TreeNode feature, int index, long pixelDistanceSquared) {
        return new FeatureHit(layer, feature, index, pixelDistanceSquared, false);
    }

    public BaseListScreen getLayer() {
        return layer;
    }


    public void setSelected(boolean value) {
        selected = value;
    }

    public TreeNode getFeature() {
        return feature;
    }

    /**
     * Replaces the whole distance, including any inactive-layer penalty the constructor added.
     */
    public void setPixelDistanceSquared(long pixelDistanceSquared) {
        this.pixelDistanceSquared = pixelDistanceSquared;
    }

    public int getIndex() {
        return index;
    }

    public long getPixelDistanceSquared() {
        return pixelDistanceSquared;
    }


    public boolean isSelected() {
        return selected;
    }

    public boolean isVirtual() {
        return virtual;
    }

    @Override
    public String toString() {
        return "layer=" + layer + ", feature=" + feature + ", index=" + index + ", pixelDistanceSquared=" + pixelDistanceSquared;
    }
}
