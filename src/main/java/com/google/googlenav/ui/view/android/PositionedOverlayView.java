package com.google.googlenav.ui.view.android;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.googlenav.ui.android.AndroidView;

import app.geometry.Point;
import app.map.MapViewport;

/**
 * Overlay view that moves to a specific location.
 */
public class PositionedOverlayView extends ViewWrapper  {

  /** Container host where this view is a child. */
  private final AndroidView androidView;
  
  /** Current position of the overlay. */
  private final Point position = new Point();
  
  /**
   * Constructs a PositionedOverlayView for the given view.
   * 
   * @param positionedView the view to position on the map
   * @param androidView the map container host
   */
  public PositionedOverlayView(View positionedView, AndroidView androidView) {
    // The container host is kept so a position change can trigger a relayout.
    super(positionedView, androidView, false);
    this.androidView = androidView;
  }
  
  @Override
  public void setPosition(int x, int y, int w, int h) {
    // Only x and y are applied; w and h are ignored. The view's layout params must be
    // AbsoluteLayout params.
    AbsoluteLayout.LayoutParams layoutParams =
        (AbsoluteLayout.LayoutParams) getView().getLayoutParams();
    layoutParams.x = x;
    layoutParams.y = y;
    androidView.relayout();
  }
  
  @Override
  public void layout(Point nativeAnchor, MapViewport viewportData) {
    getView().setVisibility(View.VISIBLE);
    // Centers the view over the anchor with its bottom edge on it; e.g. a 40x30 view at anchor
    // (100, 200) goes to (80, 170).
    int x = nativeAnchor.x - getView().getMeasuredWidth() / 2;
    int y = nativeAnchor.y - getView().getMeasuredHeight();
    // Only a changed position invalidates and relays out, so repeated updates at the same spot
    // cost nothing.
    if (position.x != x || position.y != y) {
      androidView.invalidate();
      position.setPosition(x, y);
      setPosition(x, y, 0, 0);
    }
  }
}
