/*
 * Wraps an Android View as an EditableItem. The constructor registers the adapter as the view's
 * click listener, and each click is passed to the ChangeHandler with the adapter as the changed
 * item. Android does the drawing, layout and input, so the key, touch, hit and selection queries
 * all answer false and layout does nothing.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;

import app.geometry.Point;
import app.map.MapViewport;
import input.GestureEvent2;
import input.KeyEventData;
import model.ChangeHandler;
import model.EditableItem;

public class ClickableViewAdapter implements View.OnClickListener, EditableItem {

  private final View view;

  private final ChangeHandler listener;

  public ClickableViewAdapter(View view, ChangeHandler listener) {
    this.view = view;
    this.listener = listener;
    // Replaces any click listener already set on the view.
    view.setOnClickListener(this);
  }

  @Override
  public void reset() {
    view.setVisibility(View.GONE);
  }

  @Override
  public void layout(Point point,
      MapViewport vp) {
  }

  @Override
  public void setEnabled(boolean isRendered) {
    view.setEnabled(isRendered);
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public boolean isSelectable(int index) {
    return false;
  }

  @Override
  public boolean isHit(int keyCode, int repeatCount) {
    return false;
  }

  @Override
  public boolean handleTouch(GestureEvent2 event) {
    return false;
  }

  @Override
  public boolean handleKey(KeyEventData event) {
    return false;
  }

  @Override
  public int[] getBounds() {
    // Width first, then height; both read 0 until the view has been measured.
    int[] box = new int[2];
    box[0] = view.getMeasuredWidth();
    box[1] = view.getMeasuredHeight();
    return box;
  }

  @Override
  public void onClick(View source) {
    // With a null handler, clicks are ignored.
    if (listener != null) {
      listener.onChange(this);
    }
  }

  @Override
  public void onPause() {

  }

  /** A plain view has no animation of its own, so it never asks for a repaint. */
  @Override
  public boolean advance(int elapsed) {
    return false;
  }
}
