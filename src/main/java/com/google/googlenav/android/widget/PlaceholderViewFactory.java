/*
 * Makes plain Views with the placeholder background drawable, using the owning switcher's context.
 * The switcher's placeholder pool uses these for pages that are not yet created.
 */
package com.google.googlenav.android.widget;

import android.view.View;

import brut.googlemaps.R;

/**
 * A ViewFactory which creates Views with a placeholder background.
 *
 */
class PlaceholderViewFactory implements ViewFactory {

   final SwipeySwitcher owner;

  PlaceholderViewFactory(SwipeySwitcher owner) {
    this.owner = owner;
  }

  public View createView() {
    View view = new View(owner.context);
    view.setBackgroundResource(R.drawable.placeholder_background);
    return view;
  }

}
