package com.google.googlenav.ui.android;

import android.view.View;
import android.view.ViewGroup;

/**
 * The views a touch UI factory builds its nodes in: the map view result overlays are positioned
 * over, the host whose window root holds the fixed buttons, the view whose context inflates
 * menu rows, and the group those rows are laid out in.
 */
public interface ViewProvider {

  /** The map view a result overlay is positioned over. */
  AndroidView getPosition();

  /** The host whose window holds the touch buttons. */
  Host getHost();

  /** The view whose context inflates new rows. */
  View getHostView();

  /** The group new rows are laid out in. */
  ViewGroup getContainer();

  /** A host with a window. */
  interface Host {
    Window getWindow();
  }

  /** A window whose root view holds the touch buttons. */
  interface Window {
    View getRoot();
  }
}
