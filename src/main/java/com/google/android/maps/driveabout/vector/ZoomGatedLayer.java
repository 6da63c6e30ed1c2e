/*
 * TileLayer that updates and draws only below zoom 15, unless it is forced visible. When update is
 * skipped at higher zoom, it records a pending update, and draw runs that update first once the
 * layer becomes visible.
 */
package com.google.android.maps.driveabout.vector;

public class ZoomGatedLayer extends TileLayer {

  private boolean belowMinZoom = false;
  private boolean forceVisible = false;
  private boolean pendingUpdate = false;

  ZoomGatedLayer(BufferSource source, GeometrySource geometrySource, int iconId, int minZoomLevel,
      int maxZoomLevel, int color, int cacheSize, boolean drawChildren, boolean onTop,
      boolean prefetch, boolean smoothZoom) {
    super(source, geometrySource, iconId, minZoomLevel, maxZoomLevel, color, cacheSize,
        drawChildren, onTop, prefetch, smoothZoom);
  }

  /**
   * @see com.google.android.maps.driveabout.vector.TileLayer#draw(com.google.android.maps.driveabout.vector.RenderContext, com.google.android.maps.driveabout.vector.Camera, int, int)
   */
  @Override
  public void draw(RenderContext context, Camera camera, int where, int pass) {
    if (!belowMinZoom && !forceVisible) {
      return;
    }

    // Catches up on an update skipped while gated, for example after setForceVisible(true) with no
    // new update call.
    if (pendingUpdate) {
      super.update(camera);
    }
    super.draw(context, camera, where, pass);
  }

  /**
   * @see com.google.android.maps.driveabout.vector.TileLayer#update(com.google.android.maps.driveabout.vector.Camera)
   */
  @Override
  public boolean update(Camera camera) {
    // Example: zoom 14.5 is below 15, so the layer is active; zoom 15 is not.
    belowMinZoom = camera.getZoom() < 15;
    if (!(belowMinZoom || forceVisible)) {
      pendingUpdate = true;
    } else {
      pendingUpdate = false;
      return super.update(camera);
    }
    return true;
  }
  
  public void setForceVisible(boolean forceVisible) {
    this.forceVisible = forceVisible;
  }
}
