/*
 * Zoom overlay that hands cell size, offset handling and zoom taps to an optional MapZoomLayer
 * delegate. When the delegate is null it falls back to the parent overlay or to the map view. A
 * press picks a zoom level from the map's current zoom and routes it through hitTest. hitTest
 * either lets the delegate zoom into the tile or sets that level on the map directly.
 */
package com.google.googlenav.ui.android;

import app.directions.ClientCallback;
import app.geometry.Point;

import app.map.AbstractOverlay;

import map.MapView;

public class MapMenuController extends AbstractOverlay {
  private MapZoomLayer delegate;

  public MapMenuController(MapView mapView, ClientCallback callback, MapZoomLayer delegate) {
    super(mapView, callback);
    this.delegate = delegate;
  }

  @Override
  public int getCellSize(int y) {
    // With a delegate, its cell size for y replaces the parent's.
    return delegate == null ? super.getCellSize(y) : delegate.getCellSize(y);
  }

  @Override
  protected void refresh() {}

  /**
   * With no delegate the offset is ignored.
   */
  @Override
  public void applyOffset(Point pt) {
    if (delegate != null) {
      delegate.applyOffset(pt);
    }
  }

  @Override
  protected boolean hitTest(geo.ZoomLevel z, int x, int y) {
    boolean processed;
    if (delegate != null) {
      processed = delegate.zoomIntoTile(z, x, y);
    } else {
      mapView.setZoomLevel(z);
      processed = true;
    }
    return processed;
  }

  @Override
  public boolean pressAt(boolean top, int x, int y) {
    refresh();
    geo.ZoomLevel zoom = mapView.getZoom();
    return hitTest(top ? zoom.getTop() : zoom.getBottom(), x, y);
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  protected geo.ZoomLevel getState() {
    return mapView.getZoom();
  }

  @Override
  protected void applyPending() {
    pending = false;
  }
}
