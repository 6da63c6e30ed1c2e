package app.map;

import graphics.Canvas2;
import graphics.SubCanvas;

/**
 * Encapsulates the drawing surface and inner bounds for map rendering.
 * This class provides an abstraction over the Canvas2 and its inner bounds,
 * allowing renderers to work with either the root canvas or a sub-region.
 * <p>
 * A MapViewport can represent:
 * <ul>
 *   <li>The full canvas (isSameSurface() = true)</li>
 *   <li>A sub-region of the canvas (isSameSurface() = false)</li>
 * </ul>
 * </p>
 */
public class MapViewport {

    /**
     * Offset and size of the drawing area within the canvas; the base sizes are those of the whole
     * canvas.
     */
    private int paddingLeft, paddingTop;
    private int innerWidth, innerHeight;
    private int baseWidth, baseHeight;

    // the actual canvas
    private Canvas2 canvas;
    // a drawing surface, the same as canvas or a sub-canvas of it
    private Canvas2 drawable;

    // shared instance, reconfigured by create(...)
    private static MapViewport instance;
    /**
     * Instances come only from create(...) or createNew(...).
     */
    private MapViewport() {
    }

    /**
     * The drawing area covers the whole canvas, so the drawable is the canvas itself.
     */
    public static MapViewport create(Canvas2 base, int w, int h) {
        return create (base, w, h, 0, 0, w, h);
    }

    /**
     * Reconfigures and returns the shared instance.
     * @param base the original Canvas2 reference
     * @param w width of the root canvas
     * @param h height of the root canvas
     * @param x the horizontal offset of the upper left corner of the drawing area
     * @param y the vertical offset of the upper left corner
     * @param innerWidth width of the drawing area
     * @param innerHeight height of the drawing area
     */
    public static MapViewport create(Canvas2 base, int w, int h, int x, int y, int innerWidth, int innerHeight) {
        // Every call returns the same object, so a viewport obtained earlier changes with each
        // later call. Use createNew(...) for a viewport that must stay fixed.
        if (instance == null) {
            instance = new MapViewport();
        }
        instance.configure(base, w, h, x, y, innerWidth, innerHeight);
        return instance;
    }

    /**
     * Creates a new instance (does not reuse the shared one)
     * @param base the original Canvas2 reference
     * @param btmWidth width of the canvas
     * @param btmHeight height of the canvas
     */
    public static MapViewport createNew(Canvas2 base, int btmWidth, int btmHeight) {
        MapViewport instance = new MapViewport();
        instance.configure (base, btmWidth, btmHeight, 0, 0, btmWidth, btmHeight);
        return instance;
    }

    /**
     * Configures this instance; uses the canvas itself as drawing surface when the
     * drawing area covers it entirely, a sub-canvas otherwise.
     * @param base the original Canvas2 reference
     * @param x the horizontal offset of the upper left corner of the drawing area
     * @param y the vertical offset of the upper left corner
     * @param innerWidth width of the drawing area
     * @param innerHeight height of the drawing area
     */
    private void configure(Canvas2 base, int baseWidth, int baseHeight, int x, int y, int innerWidth, int innerHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.paddingLeft = x;
        this.paddingTop = y;
        this.innerWidth = innerWidth;
        this.innerHeight = innerHeight;
        this.canvas = base;

        // Any offset or size difference needs a sub-canvas. An existing SubCanvas is reset and
        // reused instead of allocating a new one.
        if (x != 0 || y != 0 || innerWidth != baseWidth || innerHeight != baseHeight) {
            if (drawable instanceof SubCanvas) {
                ((SubCanvas) drawable).reset(canvas, x, y, innerWidth, innerHeight);
            } else {
                drawable = new SubCanvas(canvas, x, y, innerWidth, innerHeight);
            }
        } else {
            // A full-size area draws straight on the canvas, which makes isSameSurface() true.
            drawable = base;
        }
    }

    /**
     * @return the underlying canvas
     */
    public Canvas2 getCanvas() {
        return canvas;
    }

    /**
     * @return the canvas or sub-canvas available for drawing
     */
    public Canvas2 getDrawable() {
        return drawable;
    }

    /**
     * @return the horizontal offset of the drawing area within the canvas
     */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    /**
     * @return the vertical offset of the drawing area within the canvas
     */
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * @return the inner or drawable width
     */
    public int getInnerWidth() {
        return innerWidth;
    }

    /**
     * @return the inner height
     */
    public int getInnerHeight() {
        return innerHeight;
    }

    /**
     * The shift rounds odd sizes down, e.g. 101 gives 50.
     */
    public int getHalfWidth() {return innerWidth >> 1;}
    public int getHalfHeight() {return innerHeight >> 1;}

    /**
     * @return true if the drawing surface is the canvas itself
     */
    public boolean isSameSurface() {
        return drawable == canvas;
    }

    /**
     * Draws a black outline around the drawing area.
     */
    public void paintBorder() {
        // Drawn on the canvas rather than the drawable, starting one pixel left of and above the
        // drawing area.
        canvas.setColor(0xff000000);
        canvas.drawRectOutline(paddingLeft - 1, paddingTop - 1, innerWidth + 1, innerHeight + 1);
    }
}
