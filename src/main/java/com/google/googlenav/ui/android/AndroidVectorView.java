/*
 * A RelativeLayout that hosts the vector map: it forwards lifecycle, memory and layout calls to
 * its ButtonWindow controller and VectorMapView, hands key events to a KeyEventHandler, and lets a
 * registered touch listener see each touch before normal dispatch. On stop it can flush the map
 * controller's pending tasks once, guarded by a flag.
 */
package com.google.googlenav.ui.android;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.android.maps.driveabout.vector.VectorMapView;
import com.google.googlenav.android.AndroidState;

import app.directions.TaskQueue;

/**
 * A view that renders the vector map.
 *
 */
public class AndroidVectorView extends RelativeLayout implements MapViewHost {
  private AndroidState mapApp;
  
  /**
   * Whether pending tasks should be flushed in {@link #onStop()}.
   */
  private boolean needsLoad;
  private ButtonWindow controller;
  private VectorMapView mapView;
  
  private KeyEventHandler keyHandler;
  private OnTouchListener touchListener;

  @Override
  public ButtonWindow getController() {
    return controller;
  }

  @Override
  public void pause() {
    controller.pause();
  }

  @Override
  public void resume() {
    controller.resume();
    mapView.resumeRendering();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // The controller's after-draw hook and the map controller's drawn notice run only after the
    // children have been drawn by super.
    controller.afterDraw();
    mapApp.getMapController().onViewDrawn();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The stored listener gets the event first; when it consumes it, the layout's own dispatch to
    // children is skipped and true is returned.
    if (touchListener == null || !touchListener.onTouch(this, ev)) {
      return super.dispatchTouchEvent(ev);
    }
    return true;
  }

  @Override
  public void onStop() {
    controller.stop();
    mapView.resumeRendering();
    if (needsLoad) {
      // The flag is cleared before flushing, so the pending tasks are flushed at most once per
      // time the flag is set.
      needsLoad = false;
      TaskQueue.flush(mapApp.getMapController().getPendingTasks());
    }
  }

  @Override
  public void onStart() {
    controller.start();
  }

  @Override
  public void onLowMemory() {
    controller.releaseMemory();
  }

  @Override
  public void onTrimMemory() {
    mapView.releaseRendering();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    controller.setAttached(false);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return keyHandler.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    // Repeated-key events go to the long-press handler together with their repeat count.
    return keyHandler.onKeyLongPress(keyCode, repeatCount, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return keyHandler.onKeyUp(keyCode, event);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    mapApp.getMapController().setViewSize(w, h);
    controller.updateLayout();
  }
  
  @Override
  public void setOnTouchListener(OnTouchListener l) {
    // Kept locally because dispatchTouchEvent consults it before normal dispatch; it is also
    // passed to super so the standard registration still holds.
    touchListener = l;
    super.setOnTouchListener(l);
  }
  
  protected AndroidVectorView() {
    super(null);
  }
}
