/*
 * Supplies the views a ViewSwitcher alternates between for a NavigationImageView: image views that
 * fill a frame layout parent, with a transparent background and images scaled to fit, centered.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

/**
 *
 * Class that creates the view for {@link NavigationImageView}
 *
 */
class NavigationImageViewFactory implements ViewSwitcher.ViewFactory {

  final NavigationImageView view;

  NavigationImageViewFactory(NavigationImageView view) {
    this.view = view;
  }

  @Override
  public View makeView() {
    ImageView v = new ImageView(view.getContext());
    v.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
    // Color 0 is fully transparent.
    v.setBackgroundColor(0);
    v.setScaleType(ImageView.ScaleType.FIT_CENTER);
    return v;
  }
}
