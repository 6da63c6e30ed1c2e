package com.google.googlenav.android.gesture;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * The distances a touch gesture is measured against, scaled to the screen of the given context.
 */
public class GestureController {
  private final int touchSlop;

  public GestureController(Context context) {
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }
}
