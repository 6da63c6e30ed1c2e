/*
 * Animation listener that sets the given view to GONE when the animation ends, so it stops taking
 * layout space; start and repeat events are ignored.
 */
package com.google.android.maps.driveabout.app;

import android.view.View;
import android.view.animation.Animation;

public class HideOnAnimationEnd implements
    Animation.AnimationListener {

  private final View view;

  public HideOnAnimationEnd(View view) {
    this.view = view;
  }

  public void onAnimationStart(Animation animation) {
  }

  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationEnd(Animation animation) {
    view.setVisibility(View.GONE);
  }

}
