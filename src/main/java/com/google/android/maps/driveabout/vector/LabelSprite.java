/*
 * Draws a map marker as two textured quads at a geographic position: a background in pass 0 and an
 * icon turned to face the camera in pass 1. Each texture is fetched from a shared cache keyed by
 * bitmap the first time its pass needs it. freeIconTexture and freeHighlightTexture release those
 * textures one at a time and report the bytes given back. updateScale must run before draw,
 * because it supplies both the world scale (draw does nothing while the scale is zero) and the
 * screen-depth key that compareTo sorts by.
 */
package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class LabelSprite implements OverlayItem, Drawable2, Comparable {
    /**
     * Static scratch buffer that receives the projected coordinates in updateScale; every instance
     * reuses it.
     */
    private static float[] tmpCoords = new float[8];
    private Feature textureCache;
    private IconTexture iconTexture;
    private IconTexture highlightTexture;
    private TexCoordBuffer iconVertices;
    private TexCoordBuffer highlightVertices;
    private float scale;
    /**
     * Projected screen y in 16.16 fixed point, set by updateScale.
     */
    private int sortKey;
    private boolean active;
    /**
     * When set, the next release removes this sprite from its cache owner and clears the flag.
     */
    private boolean pendingRelease;
    private FadeAnimator fade;
    private final geo.LatLng position;
    private final Bitmap iconBitmap;
    private final Bitmap highlightBitmap;
    private final int offsetX;
    private final int offsetY;
    private final String label;
    private final String secondaryLabel;

    public LabelSprite(geo.LatLng position, Bitmap icon, Bitmap labelBackground, int anchorX, int anchorY, String label, String secondaryLabel) {
        this.position = position;
        this.iconBitmap = icon;
        this.highlightBitmap = labelBackground;
        this.offsetX = anchorX;
        this.offsetY = anchorY;
        this.label = label;
        this.secondaryLabel = secondaryLabel;
    }

    private TexCoordBuffer createQuad(IconTexture iconTexture) {
        // Four points in triangle-strip order, (0,0), (0,h), (w,0) and (w,h), spanning the
        // texture's width and height.
        TexCoordBuffer vertices = new TexCoordBuffer(8);
        float w = iconTexture.getWidth();
        float h = iconTexture.getHeight();
        vertices.add(0.0f, 0.0f);
        vertices.add(0.0f, h);
        vertices.add(w, 0.0f);
        vertices.add(w, h);
        return vertices;
    }

    private IconTexture loadTexture(RenderContext renderContext, Bitmap icon) {
        // Reuses and retains the cached texture for this bitmap, or builds a filtered texture and
        // stores it under the bitmap.
        IconTexture t = (IconTexture) this.textureCache.getTextures().get(icon);
        if (t != null) {
            t.retain();
        } else {
            t = new IconTexture(renderContext);
            t.setFiltered(true);
            t.setBitmap(icon);
            this.textureCache.getTextures().put(icon, t);
        }
        return t;
    }

    public int compareByKey(LabelSprite other) {
        // Equal keys fall back to hash codes, so different sprites at the same depth still compare
        // unequal; keys 100 and 300 give -200.
        return this.sortKey == other.sortKey ? hashCode() - other.hashCode() : this.sortKey - other.sortKey;
    }

    Feature getCache() {
        return this.textureCache;
    }

    @Override
    public void draw(RenderContext renderContext, Camera camera, int labels, int pass) {
        int alpha;
        // Only passes 0 and 1 draw, and only once a cache is set and updateScale has produced a
        // non-zero scale.
        if (pass > 1 || this.textureCache == null || this.scale == 0.0f) {
            return;
        }
        GL10 gl = renderContext.gl;
        Bitmap bitmap = this.highlightBitmap;
        Bitmap icon = this.iconBitmap;
        // In pass 0, a sprite with no background bitmap draws nothing; otherwise each texture and
        // its quad are loaded the first time their pass runs.
        if (pass == 0 && this.highlightTexture == null) {
            if (bitmap == null) {
                return;
            }
            this.highlightTexture = loadTexture(renderContext, bitmap);
            this.highlightVertices = createQuad(this.highlightTexture);
        } else if (pass == 1 && this.iconTexture == null) {
            this.iconTexture = loadTexture(renderContext, icon);
            this.iconVertices = createQuad(this.iconTexture);
        }
        gl.glPushMatrix();
        CameraTransform.applyCameraTransform(gl, camera, this.position, this.scale);
        if (pass == 0) {
            gl.glRotatef(-45.0f, 0.0f, 0.0f, 1.0f);
            gl.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);
            this.highlightVertices.bind(renderContext);
            this.highlightTexture.bind(gl);
        } else {
            CameraTransform.faceCamera(gl, camera);
            this.iconVertices.bind(renderContext);
            this.iconTexture.bind(gl);
            // Pass 1 measures its anchor offsets against the icon bitmap rather than the
            // background bitmap.
            bitmap = icon;
        }
        // A finished fade (65536, which is 1.0) is dropped, so later frames skip the animator.
        if (this.fade != null) {
            alpha = this.fade.computeFade(renderContext);
            if (alpha == 65536) {
                this.fade = null;
            }
        } else {
            alpha = 65536;
        }
        // Anchor offset in 16.16 fixed point, relative to the bitmap size
        int dx = -((this.offsetX << 16) / bitmap.getWidth());
        int dy = -65536 + ((this.offsetY << 16) / bitmap.getHeight());
        // The fixed-point scale is bitmap pixels times the fade factor, so a fading sprite grows
        // from zero size; the translation that follows is applied in these scaled units.
        gl.glScalex(bitmap.getWidth() * alpha, 65536, bitmap.getHeight() * alpha);
        gl.glTranslatex(dx, 0, dy);
        gl.glDrawArrays(5, 0, 4);
        gl.glPopMatrix();
    }

    void setCache(Feature value) {
        this.textureCache = value;
    }

    public void setFadeEnabled(boolean enabled) {
        if (enabled && this.fade == null) {
            this.fade = new FadeAnimator();
        } else if (!enabled) {
            this.fade = null;
        }
    }

    /**
     * Tests against the icon's screen rectangle, placed by subtracting the anchor offsets from the
     * projected point and widened on every side by 12 pixels times the screen density.
     */
    public boolean hitTest(int x, int y, Camera camera) {
        int[] screen = camera.toScreen(this.position);
        int l = screen[0] - this.offsetX;
        int r = l + this.iconBitmap.getWidth();
        // At density 2.0 the margin is 24 pixels.
        int tolerance = (int) (12.0f * camera.getDensity());
        if (x < l - tolerance || x > r + tolerance) {
            return false;
        }
        int t = screen[1] - this.offsetY;
        int b = t + this.iconBitmap.getHeight();
        return y >= t - tolerance && y <= b + tolerance;
    }

    public boolean updateScale(Camera camera) {
        // The draw scale comes from screenToWorld for one unit at the camera's distance.
        this.scale = camera.screenToWorld(1.0f, camera.getDistance());
        camera.project(this.position, tmpCoords);
        // Projected y in 16.16 fixed point: 0.25 becomes 16384, and compareTo orders sprites by
        // this value.
        this.sortKey = (int) (tmpCoords[1] * 65536.0f);
        return true;
    }

    Bitmap getIcon() {
        return this.iconBitmap;
    }

    void setPendingRelease(boolean pending) {
        this.pendingRelease = pending;
    }

    @Override
    public int compareTo(Object compareTo) {
        return compareByKey((LabelSprite) compareTo);
    }

    Bitmap getHighlightBitmap() {
        return this.highlightBitmap;
    }

    public Object asKey() {
        return this;
    }

    @Override
    public void press() {
        this.active = true;
    }

    @Override
    public void release() {
        this.active = false;
        // A removal flagged by setPendingRelease is carried out here, once, on the next release.
        if (this.pendingRelease) {
            this.pendingRelease = false;
            this.textureCache.removeSprite(this);
        }
    }

    @Override
    public geo.LatLng getPosition() {
        return this.position;
    }

    @Override
    public int getOffsetY() {
        return this.offsetY;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public String getSecondaryLabel() {
        return this.secondaryLabel;
    }

    /** A sprite is told apart by its label, as a label overlay by its text. */
    @Override
    public String getKey() {
        return this.label;
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Releases the icon texture and returns its size in bytes, or 0 if none is loaded; the next
     * pass-1 draw fetches it from the cache again.
     */
    int freeIconTexture() {
        int bytes = 0;
        if (this.iconTexture != null) {
            this.iconTexture.release();
            bytes = this.iconTexture.getSizeBytes();
            this.iconTexture = null;
        }
        return bytes;
    }

    /**
     * Does the same for the background texture, which the next pass-0 draw fetches again.
     */
    int freeHighlightTexture() {
        int bytes = 0;
        if (this.highlightTexture != null) {
            this.highlightTexture.release();
            bytes = this.highlightTexture.getSizeBytes();
            this.highlightTexture = null;
        }
        return bytes;
    }
}
