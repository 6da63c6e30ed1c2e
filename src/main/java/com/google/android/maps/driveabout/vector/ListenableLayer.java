package com.google.android.maps.driveabout.vector;

import com.google.googlenav.ui.android.StateEvent;

/**
 * A layer that reports updates to a registered callback.
 */
public abstract class ListenableLayer extends Layer {
  /**
   * Set once in the constructor and shared with subclasses.
   */
  protected final StateEvent state;
  /**
   * Null until setCallback is called, and then notifyUpdate reaches only the pick listener.
   */
  private ViewCallback callback;
  
  public ListenableLayer(StateEvent state) {
    this.state = state;
  }
  
  /**
   * Notifies the pick listener and the callback of an update.
   */
  protected void notifyUpdate(LayerUpdate update) {
    notifyPickListener();
    if (callback != null) {
      callback.onSelected(this, update);
    }
  }

  /**
   * Registers the callback notified by notifyUpdate.
   */
  public void setCallback(ViewCallback callback) {
    this.callback = callback;
  }
}
