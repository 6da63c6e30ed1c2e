/*
 * Renderable entry for one map tile built from a TileResult. For a VectorTile source, buildLayers
 * walks the features in order and hands each run to a per-type factory that builds a draw layer.
 * Standalone labels are kept apart for collectRoutes, and bitmap layers are also kept for release
 * and fade checks. draw positions the tile with the camera transform and draws the layers in build
 * order. A positive start time gives the entry a one-minute window that drives isComplete and
 * isStale.
 */
package com.google.android.maps.driveabout.vector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import geometry.VectorTile;
import geo.BoundingBox;
import geometry.TileResult;
import geometry.LineFeature;
import geometry.Road;
import geometry.Label;
import geometry.MarkerLabel;
import geometry.Placeable;
import geometry.FeatureIterator;
import geometry.PolygonFeature;
import geometry.AreaLabel;
import geometry.TextLabel;
import geometry.ImageFeature;
import geo.Tile;

public class RouteOverlay implements RenderableEntry {
    /**
     * Subset of layers holding only the bitmap layers.
     */
    private final ArrayList<BitmapTileLayer> animators;
    /**
     * Labels met directly in the feature stream. They are collected but not drawn here.
     */
    private final ArrayList<Label> items;
    /**
     * Set only by buildLayers, so it stays null for an entry created from a source that isn't a
     * VectorTile.
     */
    private Drawable2[] layers;
    /**
     * Tile bounds whose origin and width position the tile in drawLayers.
     */
    private final BoundingBox projection;
    private final Tile map;
    private long startTime;
    private long endTime;

    private RouteOverlay(final Tile map) {
        // A value of -1 means there is no window, so isComplete and isStale stay false.
        this.startTime = -1L;
        this.endTime = -1L;
        this.animators = new ArrayList<BitmapTileLayer>();
        this.items = new ArrayList<Label>();
        this.map = map;
        this.projection = this.map.getBounds();
    }

    public static RouteOverlay create(final TileResult geometrySource) {
        final RouteOverlay result = new RouteOverlay(geometrySource.getTile());
        if (geometrySource instanceof VectorTile) {
            final VectorTile animGeometrySource = (VectorTile) geometrySource;
            result.buildLayers(animGeometrySource);
            final long startTime = animGeometrySource.getStartTime();
            // Times are compared with System.currentTimeMillis. A start time of 1,000,000 gives an
            // end time of 1,060,000, and a start of 0 or less leaves both at -1.
            if (startTime > 0L) {
                result.startTime = startTime;
                result.endTime = startTime + 60000L;
            }
        }
        return result;
    }

    private void buildLayers(final VectorTile animGeometrySource) {
        final ArrayList<Drawable2> layerSet = new ArrayList<Drawable2>();
        final Tile map = animGeometrySource.getTile();
        final FeatureIterator it = animGeometrySource.getFeatures();
        while (it.hasNext()) {
            // peek leaves the feature in the iterator, so the chosen factory reads the run from
            // its first feature. The loop relies on each factory advancing the iterator.
            final Placeable nextLabel = it.peek();
            // The order of these checks decides the branch for a feature that matches several
            // types.
            if (nextLabel instanceof Road) {
                layerSet.add(RoadGroup.create(map, it));
            }
            else if (nextLabel instanceof AreaLabel) {
                layerSet.add(TriangleMeshLayer.build(map, it));
            }
            else if (nextLabel instanceof PolygonFeature) {
                layerSet.add(PolygonBatch.create(map, it));
            }
            else if (nextLabel instanceof TextLabel) {
                layerSet.add(Messages.create(map, it));
            }
            else if (nextLabel instanceof MarkerLabel) {
                layerSet.add(Messages.create(map, it));
            }
            else if (nextLabel instanceof ImageFeature) {
                final BitmapTileLayer layer = BitmapTileLayer.fromFeatures(map, it);
                layerSet.add(layer);
                // Bitmap layers are also kept in animators so that isFading can reach them.
                this.animators.add(layer);
            }
            else if (nextLabel instanceof Label) {
                // A label is consumed here itself, since no factory takes it.
                this.items.add((Label) nextLabel);
                it.next();
            }
            else if (nextLabel instanceof LineFeature) {
                layerSet.add(GeometryLayer.build(map, it));
            }
            else {
                // Feature types with no branch are skipped.
                it.next();
            }
        }
        this.layers = layerSet.toArray(new Drawable2[layerSet.size()]);
    }

    private void drawLayers(final RenderContext renderContext, final Camera camera, final int viewMode, final int subPass) {
        // Places the tile using its bounds' origin and width.
        CameraTransform.applyCameraTransform(renderContext.gl, camera, this.projection.getOrigin(), this.projection.getWidth());
        for (int i = 0; i < this.layers.length; ++i) {
            // Each layer draws between pushState and popState, so state changed by one layer does
            // not leak into the next.
            renderContext.pushState();
            this.layers[i].draw(renderContext, camera, viewMode, subPass);
            renderContext.popState();
        }
    }

    @Override
    public Tile getTile() {
        return this.map;
    }

    /**
     * Standalone labels go first, then road sprites and triangle-mesh items in layer order. Other
     * layer types contribute nothing.
     */
    public void collectRoutes(final LabelCollector collector) {
        collector.addLabels(this.items.iterator());
        for (int i = 0; i < this.layers.length; ++i) {
            Drawable2 layer = this.layers[i];
            if (layer instanceof RoadGroup) {
                collector.addLabels(((RoadGroup) layer).getSprites().iterator());
            }
            else {
                if (!(layer instanceof TriangleMeshLayer)) {
                    continue;
                }
                collector.addLabels(((TriangleMeshLayer) layer).getItems().iterator());
            }
        }
    }

    @Override
    public void draw(final RenderContext renderContext, final Camera camera, final int viewMode, final int subPass) {
        // View mode 4 draws nothing for this entry.
        if (viewMode == 4) {
            return;
        }
        final GL10 gl = renderContext.gl;
        // Restores the current GL matrix after the camera transform set in drawLayers.
        gl.glPushMatrix();
        this.drawLayers(renderContext, camera, viewMode, subPass);
        gl.glPopMatrix();
    }

    /** Gives up the bitmap layers' textures; the other layers hold no GL objects. */
    @Override
    public void release() {
        for (int i = 0; i < this.animators.size(); ++i) {
            this.animators.get(i).release();
        }
    }

    @Override
    public boolean isComplete() {
        // True once the wall clock passes the start time.
        return this.startTime >= 0L && System.currentTimeMillis() > this.startTime;
    }

    @Override
    public boolean isStale() {
        // True once the wall clock passes the start time plus 60,000 ms.
        return this.endTime >= 0L && System.currentTimeMillis() > this.endTime;
    }

    @Override
    public boolean isFading() {
        // True while any bitmap layer is fading in.
        for (int i = 0; i < this.animators.size(); ++i) {
            final BitmapTileLayer layer = this.animators.get(i);
            if (layer.isFading()) {
                return true;
            }
        }
        return false;
    }
}
