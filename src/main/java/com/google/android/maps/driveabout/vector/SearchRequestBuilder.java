package com.google.android.maps.driveabout.vector;

import geo.Tile;

/**
 * The entry of a tile that has no data: it draws nothing, holds nothing, and is never due for
 * refreshing or dropped as stale.
 */
class SearchRequestBuilder implements RenderableEntry {
  @Override
  public Tile getTile() {
    return null;
  }

  @Override
  public void draw(RenderContext context, Camera camera, int where, int pass) {
  }

  @Override
  public void release() {
  }

  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public boolean isStale() {
    return false;
  }

  @Override
  public boolean isFading() {
    return false;
  }
}
