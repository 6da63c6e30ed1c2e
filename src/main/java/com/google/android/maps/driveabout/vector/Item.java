/*
 * Renderable entry for one tile that wraps a BitmapTileLayer made from a bitmap result and draws
 * it under the tile's camera transform.
 */
package com.google.android.maps.driveabout.vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Item renders the bitmap layer of a single tile.
 *
 */
public class Item implements RenderableEntry {
  private final geo.Tile tile;
  private final geo.BoundingBox bounds;
  private BitmapTileLayer layer;

  public Item(geo.Tile tile) {
    this.tile = tile;
    // The bounds are taken once here and supply the origin and scale for every draw.
    this.bounds = tile.getBounds();
  }

  public static Item create(geometry.TileResult result) {
    Item item = new Item(result.getTile());
    // Any other result type leaves layer null, and the item then draws nothing.
    if (result instanceof geometry.BitmapResult) {
      item.setBitmap((geometry.BitmapResult) result);
    }
    return item;
  }

  @Override
  public geo.Tile getTile() {
    return tile;
  }

  @Override
  public void draw(RenderContext context, Camera camera, int pass, int alpha) {
    if (alpha > 0) {
      return;
    }

    if (layer != null) {
      GL10 gl = context.gl;
      // The matrix is pushed and popped around the layer, so the tile's camera transform does not
      // carry into later entries.
      gl.glPushMatrix();
      CameraTransform.applyCameraTransform(gl, camera, bounds.getOrigin(), bounds.getScale());
      layer.draw(context, camera, pass, alpha);
      gl.glPopMatrix();
    }
  }
  
  public void setBitmap(geometry.BitmapResult bitmap) {
    this.layer = BitmapTileLayer.fromBytes(bitmap.getBytes());
  }

  @Override
  public void release() {
    if (layer != null) {
      layer.release();
    }
  }

  @Override
  public boolean isComplete() {
    // The item always reports itself incomplete, and isStale always reports false.
    return false;
  }

  @Override
  public boolean isStale() {
    return false;
  }


  @Override
  public boolean isFading() {
    return layer != null && layer.isFading();
  }
}
