package com.google.android.maps.driveabout.vector;

import android.graphics.Bitmap;

/**
 * The GL texture of a raster tile. An opaque tile covers its square edge to edge, so it is
 * filtered and clamped to its edges, which keeps neighbouring tiles from bleeding into each other.
 */
public class BitmapLoader extends IconTexture {
  public BitmapLoader(RenderContext context) {
    super(context);
  }

  /** Takes effect at the next upload. */
  public void setOpaque(boolean opaque) {
    setFiltered(opaque);
    setClamp(opaque);
  }

  /** Uploads the bitmap, replacing the texture held before; the bitmap is not kept. */
  public void upload(Bitmap bitmap) {
    setBitmap(bitmap);
  }
}
