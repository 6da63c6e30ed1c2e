package com.google.android.maps.driveabout.app;

/**
 * The layers the navigation map adds to the route, kept by the {@link LayerManager}, and whether
 * they are shown.
 */
public class RouteConfig {
  private final LayerManager layerManager;
  private boolean visible = true;

  public RouteConfig(LayerManager layerManager) {
    this.layerManager = layerManager;
  }

  public void addLayer(LayerItem layer) {
    layerManager.activateLayer(layer);
  }

  public void removeLayer(LayerItem layer) {
    layerManager.deactivateLayer(layer);
  }

  /**
   * Drops every added layer; the always-on layers stay.
   */
  public void reset() {
    layerManager.resetActiveLayers();
  }

  public void toggleVisibility() {
    visible = !visible;
  }

  public boolean isVisible() {
    return visible;
  }
}
