package com.google.android.maps.driveabout.vector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import geo.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The vector map on screen: a surface drawn by its own render thread, with gestures that move the
 * camera through a MapController and taps handed to the layers, top layer first, before the map
 * listener hears of them.
 */
public class VectorMapView extends SurfaceView {
  private final RenderThread renderThread;
  private MapController controller;
  private final MapGestureListener gestureListener;
  private final GestureDetector gestureDetector;
  private VectorMapGestureListener mapListener;
  /** Layers in the order they were added, to find the one a tap lands on. */
  private final List<Layer> layers = new ArrayList<Layer>();
  /** The layer pressed by the last touch down, or null. */
  private Layer selected;
  private boolean interactive = true;
  /** The item whose info is shown, or null. */
  private LayerUpdate focused;
  private PopupWindow infoWindow;

  public VectorMapView(Context context) {
    super(context);
    // Null asks the tile layer for its default downloader options.
    renderThread = new RenderThread(getResources(), getHolder(), null);
    getHolder().addCallback(renderThread);
    gestureListener = new MapGestureListener(this);
    gestureDetector = new GestureDetector(context, gestureListener);
    gestureDetector.setOnDoubleTapListener(gestureListener);
    gestureDetector.setIsLongpressEnabled(true);
    setCamera(new MapController());
  }

  public MapController getController() {
    return controller;
  }

  /** Makes the controller drive the camera; it asks for frames while it animates. */
  public void setCamera(MapController controller) {
    this.controller = controller;
    controller.setListener(renderThread);
    renderThread.getRenderer().setController(controller);
  }

  public Camera getCamera() {
    return renderThread.getRenderer().getCamera();
  }

  public void setMapListener(VectorMapGestureListener listener) {
    this.mapListener = listener;
  }

  public void setGestureListener(VectorMapGestureListener listener) {
    setMapListener(listener);
  }

  /** Watches frames, e.g. to count them; replaces the render listener. */
  public void setFrameListener(Renderable listener) {
    renderThread.getRenderer().setRenderable(listener);
  }

  public void setRenderListener(Renderable listener) {
    renderThread.getRenderer().setRenderable(listener);
  }

  public void addLayer(Layer layer) {
    if (layer == null) {
      return;
    }
    synchronized (layers) {
      if (!layers.contains(layer)) {
        layers.add(layer);
      }
    }
    renderThread.getRenderer().addLayer(layer);
  }

  public void removeLayer(Layer layer) {
    if (layer == null) {
      return;
    }
    synchronized (layers) {
      layers.remove(layer);
    }
    if (selected == layer) {
      selected = null;
    }
    renderThread.getRenderer().removeLayer(layer);
  }

  /** Resets every layer, so each builds its GL data again. */
  public void resetLayers() {
    for (Layer layer : snapshot()) {
      layer.reset();
    }
    refresh();
  }

  /**
   * The sprite layer drawn at the layer order: the one added already, else a new one the caller
   * adds.
   */
  public Feature getLayerAt(int layerOrder) {
    for (Layer layer : snapshot()) {
      if (layer instanceof Feature && layer.getLayerOrder() == layerOrder) {
        return (Feature) layer;
      }
    }
    return new Feature(layerOrder);
  }

  /**
   * Shows the view above the item, in place of the info shown before, and makes the item the
   * focused one.
   */
  public void showInfo(LayerUpdate item, View info) {
    hideInfo();
    focused = item;
    int[] point = getCamera().toScreen(item.getPosition());
    int[] origin = new int[2];
    getLocationInWindow(origin);
    info.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    infoWindow = new PopupWindow(info, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    infoWindow.showAtLocation(this, android.view.Gravity.NO_GRAVITY,
        origin[0] + point[0] - info.getMeasuredWidth() / 2,
        origin[1] + point[1] - item.getOffsetY() - info.getMeasuredHeight());
  }

  /** Takes the info away; no item is focused afterwards. */
  public void hideInfo() {
    if (infoWindow != null) {
      infoWindow.dismiss();
      infoWindow = null;
    }
    focused = null;
  }

  /** The focused item when it is one a sprite layer holds, else null. */
  public OverlayItem getOverlayStats() {
    return focused instanceof OverlayItem ? (OverlayItem) focused : null;
  }

  /** Asks for a new frame. */
  public void refresh() {
    renderThread.onLayerChanged(false);
  }

  public void setMapMode(int mode) {
    renderThread.getRenderer().setMapMode(mode);
  }

  /** Whether gestures move the map. */
  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
    gestureListener.setScrollEnabled(interactive);
  }

  private List<Layer> snapshot() {
    synchronized (layers) {
      return new ArrayList<Layer>(layers);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!interactive) {
      return false;
    }
    boolean handled = gestureDetector.onTouchEvent(event);
    if (event.getAction() == MotionEvent.ACTION_UP) {
      clearSelection();
    }
    return handled || super.onTouchEvent(event);
  }

  /** Moves the map by a distance in pixels, as a drag does. */
  public void scroll(float dx, float dy) {
    controller.scrollBy(dx, dy);
    dispatchScroll(dx, dy);
  }

  void dispatchScroll(float dx, float dy) {
    if (mapListener != null) {
      mapListener.onScroll(this, dx, dy);
    }
  }

  /** Finds the top layer that takes a touch at this pixel and selects it. */
  void findOverlayAt(int x, int y) {
    Camera camera = getCamera();
    List<Layer> list = snapshot();
    for (int i = list.size() - 1; i >= 0; i--) {
      Layer layer = list.get(i);
      if (layer.isEnabled() && layer.onTap(x, y, camera)) {
        selected = layer;
        refresh();
        return;
      }
    }
  }

  /** Lets go of the selected layer. */
  void clearSelection() {
    if (selected != null) {
      selected.onTouchUp();
    }
    if (selected != null) {
      selected = null;
      refresh();
    }
  }

  /** A tap goes to the top layer that takes it, else to the map listener with the ground point. */
  void handleTap(int x, int y) {
    Camera camera = getCamera();
    LatLng point = camera.fromScreen(x, y);
    List<Layer> list = snapshot();
    for (int i = list.size() - 1; i >= 0; i--) {
      Layer layer = list.get(i);
      if (layer.isEnabled() && layer.onTap(x, y, point, camera)) {
        refresh();
        return;
      }
    }
    if (mapListener != null) {
      mapListener.onTap(this, point);
    }
  }

  /** Zooms in one level, centred on the tapped point. */
  void handleDoubleTap(int x, int y) {
    controller.animateToPoint(getCamera().fromScreen(x, y), 400);
    controller.zoomBy(1.0f, 400);
  }

  /** The view went to the background: the render thread gives up the surface and waits. */
  public void pauseRendering() {
    renderThread.setForeground(false);
    renderThread.pause();
  }

  public void resumeRendering() {
    renderThread.setForeground(true);
    renderThread.resumeRendering();
  }

  public void pause() {
    pauseRendering();
  }

  public void resume() {
    resumeRendering();
  }

  /** Frees the GL context and the textures in it, to give memory back; drawing makes them again. */
  public void releaseRendering() {
    renderThread.pause();
    renderThread.resumeRendering();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    renderThread.shutdown();
  }
}
