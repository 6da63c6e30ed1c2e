package com.google.googlenav.android;

import task.Scheduler;
import app.map.AbstractGameConfig;
import app.map.AbstractOverlay;
import app.map.DraggableView;
import app.map.InputHandler;
import app.map.NavigationView2;
import app.map.TrackController;
import app.directions.ClientCallback;
import app.directions.NavigationListener;
import view.LayerManager;
import map.MapView;
import session.SessionController;

import com.google.googlenav.ui.android.MapMenuController;
import com.google.googlenav.ui.android.MapZoomLayer;
import com.google.googlenav.ui.android.TileRenderer;
import com.google.googlenav.ui.android.ToastMessenger;

/**
 * Environment of the Android client.
 */
class AndroidEnvironment extends AbstractGameConfig {
  final AndroidState androidState;
  final AndroidGmmApplication application;
  final Scheduler callback;
  private final TrackController trackController = new TileRenderer();
  private final NavigationView2 navigationView;
  /**
   * Holds the same Scheduler as callback; createSound returns it.
   */
  private final Scheduler callbackCopy;
  private MapZoomLayer zoomLayer;

  AndroidEnvironment(final AndroidState androidState, final AndroidGmmApplication application,
      final Scheduler scheduler) {
    this.callbackCopy = scheduler;
    this.androidState = androidState;
    this.application = application;
    this.navigationView = new ToastMessenger(application);
    this.callback = scheduler;
    // The scheduler is started once, when the environment is built.
    this.callback.start();
  }

  @Override
  public NavigationListener createRoot() {
    // The root navigation listener is the state's ExternalIntentHandler.
    return androidState.externalIntentHandler;
  }

  /**
   * Creates the primary view, this is the view housing the map.
   * It is created once and re-used.
   */
  @Override
  public DraggableView createView(MapView tileCache, ClientCallback callback) {
    // Arguments are used only on the first call. The layer is built from androidState.mapView,
    // not the tileCache argument, and later calls return it unchanged.
    if (zoomLayer == null) {
      zoomLayer = new MapZoomLayer(androidState.mapView, callback, androidState.viewHost);
    }
    return zoomLayer;
  }

  @Override
  public InputHandler createLayout() {
    return null;
  }

  @Override
  public AbstractOverlay createController(MapView tileCache, ClientCallback origConfig) {
    // Goes through createView, so every controller shares the single zoom layer.
    return new MapMenuController(tileCache, origConfig,
        (MapZoomLayer) createView(tileCache, origConfig));
  }

  @Override
  public TrackController createSettings() {
    return trackController;
  }

  @Override
  public SessionController createInput() {
    return androidState.viewHost;
  }

  @Override
  public NavigationView2 createRenderer() {
    return navigationView;
  }

  @Override
  public LayerManager getOverlay() {
    return androidState.layerManager;
  }

  @Override
  public Scheduler createSound() {
    return callbackCopy;
  }
}
