/*
 * Packs consecutive road features of one tile into shared GL buffers: a road body batch, an
 * outline batch built from it, and a detail batch for some roads at higher zoom. create first
 * measures a run of roads against a 4096-entry budget and allocates the batches at those sizes. It
 * then fills them until the budget or a non-road feature stops it, leaving the rest for the next
 * group. draw chooses a texture tier from how far the camera zoom exceeds the tile zoom, and
 * setScale rebuilds the detail texture coordinates only when the scale changes.
 */
package com.google.android.maps.driveabout.vector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class RoadGroup implements Drawable2 {
    private static final float SQRT_HALF = (float) (1.0d / Math.sqrt(2.0d));
    private final geo.Tile tile;
    private final TileLayer2 roadBatch;
    private final TileLayer2 roadBatchOutline;
    private final TileLayer2 labelBatch;
    private final TexCoordBuffer texCoords;
    private final ArrayList sprites;
    private final ArrayList polylines;
    /**
     * -1 means no scale has been applied yet, so the first setScale call with a real width
     * rebuilds the texture coordinates.
     */
    float scale;
    /**
     * Scratch builder reused for every line this group adds.
     */
    private final LineGeometryBuilder tempBuffer;

    private RoadGroup(geo.Tile tile, Bounds bounds) {
        this.tile = tile;
        this.roadBatch = new TileLayer2(bounds.left, bounds.top, true);
        this.roadBatchOutline = new TileLayer2(this.roadBatch);
        this.labelBatch = new TileLayer2(bounds.right, bounds.bottom, true);
        this.texCoords = this.labelBatch.getTexture();
        this.sprites = new ArrayList();
        this.polylines = new ArrayList();
        this.scale = -1.0f;
        this.tempBuffer = new LineGeometryBuilder();
    }

    /**
     * World width of a line from its style width, tileScale / 256 world units a pixel. Example:
     * width 10 on a zoom 14 tile (65536 units) gives 65536 × 10 / 256 × 0.3 = 768.
     */
    private static float widthFor(float lineWidth, int tileScale) {
        return tileScale * lineWidth / 256.0f * 0.3f;
    }

    private static float lineWidth(geometry.Road label) {
        // Uses the width of the first style entry, or 0 when the style is empty; a zero width
        // makes addFeature skip the road.
        return label.getStyle().size() >= 1 ? label.getStyle().getWidth(0) : 0.0f;
    }

    /**
     * Picks the outline texture tier from camera zoom minus tile zoom: a gap of 4 or more gives 3,
     * 3 gives 4, 2.5 gives 5, 2.0 gives 6, and below 1.75 gives 7.
     */
    private int zoomTier(Camera cam) {
        float z = cam.getZoom() - this.tile.getZoomLevel();
        if (z >= 4.0f) {
            return 3;
        }
        if (z >= 3.0f) {
            return 4;
        }
        return z >= 2.25f ? 5 : z >= 1.75f ? 6 : 7;
    }

    /**
     * draw passes the labels mode in as pass, so mode 2 selects tier 8; otherwise the zoomTier
     * thresholds map one tier lower, so a gap of 3 gives 3.
     */
    private int tierFor(Camera cam, int pass) {
        if (pass == 2) {
            return 8;
        }
        float z = cam.getZoom() - this.tile.getZoomLevel();
        if (z >= 4.0f) {
            return 2;
        }
        if (z >= 3.0f) {
            return 3;
        }
        return z >= 2.25f ? 4 : z >= 1.75f ? 5 : 6;
    }

    /**
     * First pass sums buffer sizes until the 4096 index budget or a non-Road stops it. The
     * second pass adds features using peek, so a feature that does not fit stays unconsumed for
     * the next group.
     */
    public static RoadGroup create(geo.Tile tile, geometry.FeatureIterator included) {
        geo.BoundingBox box = tile.getBoundingBox();
        // The mark lets the second pass restart from the same feature after measuring.
        included.mark();
        int depth = tile.getZoomLevel();
        Bounds cost = new Bounds();
        // First pass: measure how many features fit into the buffer budget
        while (included.hasNext()) {
            geometry.Placeable p = included.next();
            // A non-road feature, or a road over budget, ends the measured run.
            if (!(p instanceof geometry.Road) || !addToBudget(depth, (geometry.Road) p, cost)) {
                break;
            }
        }
        included.reset();
        RoadGroup group = new RoadGroup(tile, cost);
        while (included.hasNext()) {
            // Using peek before next means a road that addFeature refuses is not consumed, so the
            // caller's iterator resumes at that road.
            geometry.Placeable p2 = included.peek();
            if (!(p2 instanceof geometry.Road) || !group.addFeature(box, (geometry.Road) p2)) {
                break;
            }
            included.next();
        }
        group.sortSprites();
        return group;
    }

    private static boolean isDetailedRoad(int depth, geometry.Road label) {
        // A detailed road needs a tile deeper than zoom 13, priority below 128, no flag 8, and
        // flag 1 or flag 2.
        if (depth <= 13 || label.getPriority() >= 128 || label.hasFlag(8) || !(label.hasFlag(1) || label.hasFlag(2))) {
            return false;
        }
        return true;
    }

    static boolean addToBudget(int depth, geometry.Road included, Bounds cost) {
        geo.Polyline polyline = included.getPolyline();
        int numSegments = polyline.getPointCount() - 1;
        // Lines with fewer than two points cost nothing and never end the run.
        if (numSegments < 1) {
            return true;
        }
        // Example: a 3-point line has 2 segments, giving 10 body vertices, 16 indices, 1 + 2 + 4 =
        // 7 label indices and 21 label vertices; a detailed road adds 8 and 12 more.
        int roadVerts = numSegments * 5;
        int roadIndices = roadVerts + 3 + 3;
        int labelIndices = (numSegments - 1) + 2 + (numSegments * 2);
        int labelVerts = labelIndices * 3;
        // Only the first total is held to the 4096 budget.
        if (cost.left + roadIndices > 4096) {
            return false;
        }
        cost.left += roadIndices;
        cost.top += labelVerts;
        if (isDetailedRoad(depth, included)) {
            cost.right += numSegments * 4;
            cost.bottom += numSegments * 2 * 3;
        }
        return true;
    }

    private boolean addFeature(geo.BoundingBox box, geometry.Road label) {
        geo.Polyline polyline = label.getPolyline();
        int numSegments = polyline.getPointCount() - 1;
        if (numSegments < 1) {
            return true;
        }
        geometry.Style tags = label.getStyle();
        float lineWidth = lineWidth(label);
        int outlineColor = 0;
        int fillColor = 0;
        // Two or more style values give the outline colour and then the fill colour; a single
        // value is the fill, with no outline.
        if (tags.size() >= 2) {
            outlineColor = tags.get(0);
            fillColor = tags.get(1);
        } else if (tags.size() >= 1) {
            fillColor = tags.get(0);
        }
        // A road with no colour or no width is accepted without adding geometry, so it does not
        // end the group.
        if ((outlineColor == 0 && fillColor == 0) || lineWidth == 0.0f) {
            return true;
        }
        geo.LatLng origin = box.getOrigin();
        int tileScale = box.getScale();
        int usedVerts = this.roadBatch.getVertexCount();
        int roadVerts = numSegments * 5;
        int indices = roadVerts + 3 + 3;
        // Refusing here ends the group, and create leaves this road for the next group.
        if (usedVerts + indices > 4096) {
            R.Log2.logVerbose("GLRoadGroup", "Index capacity exceeded. Splitting road group.");
            return false;
        }
        float screenSize = widthFor(lineWidth, tileScale);
        this.roadBatch.getColors().putAbgr(fillColor, indices);
        this.roadBatchOutline.getColors().putAbgr(outlineColor, indices);
        this.roadBatch.draw(this.tempBuffer, polyline, screenSize, true, origin, tileScale, 2, null);
        this.roadBatch.draw(this.tempBuffer, polyline, screenSize, origin, tileScale);
        int depth = this.tile.getZoomLevel();
        if (isDetailedRoad(depth, label)) {
            this.labelBatch.draw(this.tempBuffer, polyline, screenSize, false, origin, tileScale);
            this.polylines.add(label);
        }
        // Roads with labels are collected for sorting and for getSprites, even when they added no
        // detail geometry.
        if (label.getLabelCount() > 0) {
            this.sprites.add(label);
        }
        return true;
    }

    /**
     * Detail scale in world units. Half-zoom steps from 15.5 to 17.5 alternate between 1 and √½
     * times 2^(30 − level) / 256, so zoom 16.2 gives 2^14 / 256 = 64 and zoom 16.7 gives about
     * 45.25. Below 15.5 the result is 0, which turns the detail layer off.
     */
    private static float zoomScale(float zoom) {
        float scale;
        int exp2;
        if (zoom >= 17.5f) {
            scale = SQRT_HALF;
            exp2 = 17;
        } else if (zoom >= 17.0f) {
            scale = 1.0f;
            exp2 = 17;
        } else if (zoom >= 16.5f) {
            scale = SQRT_HALF;
            exp2 = 16;
        } else if (zoom >= 16.0f) {
            scale = 1.0f;
            exp2 = 16;
        } else if (zoom >= 15.5f) {
            scale = SQRT_HALF;
            exp2 = 15;
        } else {
            return 0.0f;
        }
        return (scale * (1 << (30 - exp2))) / 256.0f;
    }

    private float outlineWidth(Camera cam, int labels) {
        // Only labels modes 1 and 3 get a detail width, eight times the zoom scale, for example
        // 512 at zoom 16.2.
        if (labels == 1 || labels == 3) {
            return 8.0f * zoomScale(cam.getZoom());
        }
        return 0.0f;
    }

    private void sortSprites() {
        // Sorts the sprites by descending rank, then gives every detail vertex one fixed colour.
        Collections.sort(this.sprites, new DepthComparator(this));
        int textVerts = this.labelBatch.getVertexCount();
        this.labelBatch.getColors().putAbgr(-4737051, textVerts);
    }

    public ArrayList getSprites() {
        return this.sprites;
    }

    void setScale(float s) {
        if (s != this.scale) {
            this.scale = s;
            float scale = 16.0f * s;
            this.texCoords.clear();
            Iterator i = this.polylines.iterator();
            int tileScale = this.tile.getBoundingBox().getScale();
            while (i.hasNext()) {
                geometry.Road il = (geometry.Road) i.next();
                geo.Polyline line = il.getPolyline();
                int numSegs = line.getPointCount() - 1;
                float worldWidth = widthFor(lineWidth(il), tileScale);
                float screenWidth = worldWidth * 2.0f;
                // Texture coordinates in 16.16 fixed point for each segment quad
                for (int j = 0; j < numSegs; j++) {
                    int x = 0;
                    int y;
                    int v = 0;
                    // Segment length in units of 16 × scale: at scale 512, a 24576-unit segment
                    // gives f = 3.
                    float f = line.getLength(j) / scale;
                    // Segments of half a unit or less map to a fixed strip at 49152, with zero
                    // width and zero length.
                    if (f > 0.5f) {
                        // Half-width in 16.16 texture units, centred on 32768; v spans f repeats,
                        // and a fractional part between 0.125 and 0.375, as in f = 3.2, moves the
                        // start to 40960.
                        x = (int) (screenWidth / s * 32768.0f);
                        v = (int) (65536.0f * f);
                        float s2 = f - ((int) f);
                        y = (s2 > 0.125f && s2 < 0.375f) ? 40960 : 0;
                    } else {
                        y = 49152;
                    }
                    // Flag-1 roads list the quad starting from the far end, which reverses the
                    // texture direction along the segment.
                    if (il.hasFlag(1)) {
                        this.texCoords.add(32768 + x, y + v);
                        this.texCoords.add(32768 - x, y + v);
                        this.texCoords.add(32768 - x, y);
                        this.texCoords.add(32768 + x, y);
                    } else {
                        this.texCoords.add(32768 - x, y);
                        this.texCoords.add(32768 + x, y);
                        this.texCoords.add(32768 + x, y + v);
                        this.texCoords.add(32768 - x, y + v);
                    }
                }
            }
        }
    }

    @Override
    public void draw(RenderContext renderContext, Camera camera, int labels, int pass) {
        // labels 4 draws nothing; labels 2 skips pass 0 and skips everything above zoom 17.5; only
        // passes 0 and 1 ever draw.
        if (labels != 4) {
            if (labels == 2 && (pass == 0 || camera.getZoom() > 17.5d)) {
                return;
            }
            if (pass > 1) {
                return;
            }
            GL10 gl = renderContext.gl;
            // Blending uses GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, with GL_REPLACE texturing.
            gl.glBlendFunc(770, 771);
            gl.glTexEnvx(8960, 8704, 7681);
            // Pass 0 draws only the outline, and only in labels mode 1.
            if (pass == 0) {
                if (labels == 1) {
                    MarkerIconCache.getIcon(zoomTier(camera)).bind(gl);
                    this.roadBatchOutline.render(renderContext);
                    return;
                }
                return;
            }
            // Pass 1 draws the body, then the detail lines when any exist, the mode is 1 or 3, and
            // the zoom is at least 15.5.
            MarkerIconCache.getIcon(tierFor(camera, labels)).bind(gl);
            this.roadBatch.render(renderContext);
            if (this.labelBatch.getVertexCount() > 0 && (labels == 1 || labels == 3)) {
                float outlineWidth = outlineWidth(camera, labels);
                if (outlineWidth > 0.0d) {
                    // setScale runs before rendering so the detail texture coordinates match the
                    // current width.
                    setScale(outlineWidth);
                    MarkerIconCache.getIcon(1).bind(gl);
                    this.labelBatch.render(renderContext);
                }
            }
        }
    }
}
