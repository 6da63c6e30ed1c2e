package com.google.googlenav.android.widget;

import android.view.View;

/**
 * A ViewFactory which always creates blank Views.
 *
 */
class BlankViewFactory implements ViewFactory {
  final SwipeySwitcher owner;

  BlankViewFactory(SwipeySwitcher owner) {
      this.owner = owner;
    }

  /**
   * Blank pages are obtained with a null Intent, so PageRefresher never replaces them.
   */
  public View createView() {
    return new View(owner.context);
  }
}
