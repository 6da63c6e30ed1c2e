package com.google.googlenav.ui.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import brut.googlemaps.R;

/**
 * Control window that floats over the bottom of a map view. It is shown once the owner view has
 * been drawn while attached, is remeasured when the owner's size or the configuration changes,
 * and is hidden when the owner pauses, stops or leaves its window.
 */
public class ButtonWindow {

  /** The map view the window is anchored to. */
  final View ownerView;

  /** Runs the remeasure (2) and show (4) requests on the UI thread. */
  final ButtonWindowHandler handler;

  /** Whether the popup is on screen. */
  boolean shown;

  /** Whether the window may be shown: between start and stop, and while attached. */
  private boolean started;
  private boolean attached = true;

  private final ButtonWindowReceiver receiver;
  private boolean receiverRegistered;

  /** The popup; created on first show and dropped by releaseMemory while hidden. */
  private PopupWindow popup;

  /** The popup's layout, the row of touch buttons; kept while the popup is dropped. */
  private View buttons;

  public ButtonWindow(View ownerView) {
    this.ownerView = ownerView;
    this.handler = new ButtonWindowHandler(this);
    this.receiver = new ButtonWindowReceiver(this);
  }

  /**
   * The window's root: the row of touch buttons, which the touch UI's factory finds by id and
   * shows by type (TouchscreenViewFactory), before or after the window shows.
   */
  View getRoot() {
    if (buttons == null) {
      buttons = View.inflate(ownerView.getContext(), R.layout.button_window, null);
    }
    return buttons;
  }

  private PopupWindow getPopup() {
    if (popup == null) {
      popup = new PopupWindow(getRoot(), ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    return popup;
  }

  /**
   * Shows or hides the window. Showing needs the owner to be attached to a window.
   */
  void setVisible(boolean visible) {
    if (visible == shown) {
      return;
    }
    if (visible) {
      getPopup().showAtLocation(ownerView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    } else {
      popup.dismiss();
    }
    shown = visible;
  }

  /**
   * Remeasures the shown window against the owner's current width.
   */
  void update() {
    if (shown) {
      popup.update(ownerView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  void hide() {
    handler.removeMessages(4);
    setVisible(false);
  }

  /**
   * Called after each frame of the owner. The first frame drawn while started and attached asks
   * for the window to be shown.
   */
  public void afterDraw() {
    if (started && attached && !shown && !handler.hasMessages(4)) {
      handler.sendEmptyMessage(4);
    }
  }

  public void start() {
    started = true;
    if (!receiverRegistered) {
      ownerView.getContext().registerReceiver(receiver,
          new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
      receiverRegistered = true;
    }
  }

  public void stop() {
    started = false;
    if (receiverRegistered) {
      ownerView.getContext().unregisterReceiver(receiver);
      receiverRegistered = false;
    }
    hide();
  }

  /**
   * Hides the window after the owner's pending work has run.
   */
  public void pause() {
    ownerView.post(new DismissWindowTask(this));
  }

  /**
   * Shows the window again: one still up (its dismiss not run yet) is redisplayed, otherwise a
   * show is requested.
   */
  public void resume() {
    if (!started || !attached) {
      return;
    }
    if (shown) {
      ownerView.post(new RefreshWindowTask(this));
    } else {
      handler.sendEmptyMessage(4);
    }
  }

  public void setAttached(boolean attached) {
    this.attached = attached;
    if (!attached) {
      hide();
    }
  }

  /**
   * Called when the owner's size changed: a shown window is remeasured.
   */
  public void updateLayout() {
    if (shown) {
      handler.removeMessages(2);
      handler.sendEmptyMessage(2);
    }
  }

  /**
   * Drops the popup while it is hidden; it is built again when next shown.
   */
  public void releaseMemory() {
    if (!shown) {
      popup = null;
    }
  }
}
