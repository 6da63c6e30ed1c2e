package com.google.android.maps.driveabout.vector;

import geo.LatLng;

/**
 * A Layer is a drawable component responsible for some set of features such as lines or areas.
 */
public abstract class Layer implements Drawable2 {
  /**
   * Null until set, and then notifyPickListener does nothing.
   */
  private PickListener pickListener;
  
  public Layer() { }

  public abstract int getLayerOrder();
  
  public void setPickListener(PickListener pickListener) {
    this.pickListener = pickListener;
  }

  @Override
  public abstract void draw(RenderContext context, Camera camera, int where, int pass);
  
  /**
   * The no-op methods below are default hooks that subclasses override as needed.
   */
  public void setLayerListener(LayerListener layerListener) {
  }

  public void setPrefetch(boolean prefetch) {
  }  

  /**
   * Told whether the layer is shown; a layer that fetches its data stops asking while hidden.
   */
  public void setVisible(boolean visible) {
  }
  
  /**
   * Called for a tap at the given screen position. Returns true if the layer handled it.
   */
  public boolean onTap(int x, int y, Camera camera) {
    return false;
  }
  
  /**
   * By default taps are not handled.
   */
  public boolean onTap(int x, int y, LatLng location, Camera camera) {
    return false;
  }
  
  /**
   * By default reports true without doing any work.
   */
  public boolean update(Camera camera) {
    return true;
  }
  
  public void release() {
  }

  /**
   * Called when the touch that selected the layer (onTap without a location) ends.
   */
  public void onTouchUp() {
  }

  public void setVisibilityFlags(int flags) {
  }
  
  public void reset() {
  }
  
  /**
   * Layers are enabled by default.
   */
  public boolean isEnabled() {
    return true;
  }

  /**
   * Should be called when some action triggers the layer.
   * Does nothing if the pickListener is not set.
   */
  protected void notifyPickListener() {
    if (pickListener != null) {
      pickListener.onPick(this);
    }
  }
}
