/*
 * Wraps a bitmap as an icon whose reported size is the bitmap size times a scale, and whose
 * texture is built on first use and then shared through a cache keyed by the bitmap.
 */
package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

class BitmapIcon implements Icon {
    private final Bitmap bitmap;
    private final TaskAdapter textureCache;
    private final int width;
    private final int height;

    BitmapIcon(Bitmap bitmap, float scale, TaskAdapter textureCache) {
        this.bitmap = bitmap;
        this.textureCache = textureCache;
        // The cast truncates, so a 25-pixel-wide bitmap at scale 1.5 reports a width of 37.
        this.width = (int) (this.bitmap.getWidth() * scale);
        this.height = (int) (this.bitmap.getHeight() * scale);
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public IconTexture getTexture(RenderContext renderContext, int labels) {
        IconTexture tex = (IconTexture) this.textureCache.get(this.bitmap);
        if (tex == null) {
            tex = new IconTexture(renderContext);
            tex.setFiltered(true);
            tex.setBitmap(this.bitmap);
            this.textureCache.put(this.bitmap, tex);
        }
        // The texture is retained on both the cache-hit path and the new-texture path, so each
        // call adds one reference.
        tex.retain();
        return tex;
    }

    @Override
    public int getHeight() {
        return this.height;
    }
}
