/*
 * Swipe page that returns the view and intent it was built with; its lifecycle callbacks do
 * nothing.
 */
package com.google.googlenav.ui.view.android;

import android.content.Intent;
import android.view.View;

import com.google.googlenav.android.widget.SwipePage;

/**
 * Swipe page that holds a fixed view and intent.
 */
class ViewIntentCallback implements SwipePage {

  private final View view;
  private final Intent intent;

  /** The owning switcher. */
  final SwipeySwitcherActivity dialog;

  ViewIntentCallback(SwipeySwitcherActivity dialog, View view, Intent intent) {
    this.dialog = dialog;
    this.view = view;
    this.intent = intent;
  }

  /**
   * The page keeps no state of its own, so adjacency, resume, pause, release and selection need no
   * work here.
   */
  @Override
  public void onAdjacent() {
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public View getView() {
    return view;
  }

  @Override
  public void release() {
  }

  @Override
  public void onSelected() {
  }

  @Override
  public Intent getIntent() {
    return intent;
  }
}
