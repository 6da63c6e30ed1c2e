/*
 * Forwards every MovementMethod call to one of two delegates chosen by a flag. The platform
 * arrow-key method is used by default, and a link-following method that also reports the touched
 * field to the dialog is used once setUseTouchMode(true) is called. The flag is read on each call,
 * so a switch takes effect at the next event. A widget initialized under one mode is not
 * initialized again when the mode changes.
 */
package com.google.googlenav.ui.view.android;

import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

class SwitchableMovementMethod implements MovementMethod {

  /**
   * False from construction; true selects touchMethod and false selects arrowMethod on every
   * delegated call.
   */
  private boolean useTouchMode;

  /**
   * Built per instance with this object as owner, which is how it reaches the host dialog.
   */
  private final MovementMethod touchMethod;

  private final MovementMethod arrowMethod;

  /**
   * The host of this movement method.
   */
  final DirectionsDialog host;

  public SwitchableMovementMethod(DirectionsDialog host) {
    this.host = host;
    useTouchMode = false;
    // ArrowKeyMovementMethod.getInstance returns a shared platform instance rather than a new one
    // per switcher.
    arrowMethod = ArrowKeyMovementMethod.getInstance();
    touchMethod = new TouchTrackingMovementMethod(this, host);
  }

  public void setUseTouchMode(boolean value) {
    useTouchMode = value;
  }

  public boolean isUsingTouchMode() {
    return useTouchMode;
  }

  @Override
  public boolean canSelectArbitrarily() {
    return useTouchMode
        ? touchMethod.canSelectArbitrarily()
        : arrowMethod.canSelectArbitrarily();
  }

  /**
   * Only the delegate selected at this moment is initialized for the widget; the other never
   * receives this call.
   */
  @Override
  public void initialize(TextView widget, Spannable text) {
    if (useTouchMode) {
      touchMethod.initialize(widget, text);
    } else {
      arrowMethod.initialize(widget, text);
    }
  }

  @Override
  public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
    return useTouchMode
        ? touchMethod.onKeyDown(widget, buffer, keyCode, event)
        : arrowMethod.onKeyDown(widget, buffer, keyCode, event);
  }

  @Override
  public boolean onKeyOther(TextView view, Spannable text, KeyEvent event) {
    return useTouchMode
        ? touchMethod.onKeyOther(view, text, event)
        : arrowMethod.onKeyOther(view, text, event);
  }

  @Override
  public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
    return useTouchMode
        ? touchMethod.onKeyUp(widget, buffer, keyCode, event)
        : arrowMethod.onKeyUp(widget, buffer, keyCode, event);
  }

  @Override
  public void onTakeFocus(TextView widget, Spannable text, int dir) {
    if (useTouchMode) {
      touchMethod.onTakeFocus(widget, text, dir);
    } else {
      arrowMethod.onTakeFocus(widget, text, dir);
    }
  }

  /**
   * Touches reach the dialog's field selection only while touch mode is on; otherwise the arrow
   * method handles them alone.
   */
  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    return useTouchMode
        ? touchMethod.onTouchEvent(widget, buffer, event)
        : arrowMethod.onTouchEvent(widget, buffer, event);
  }

  @Override
  public boolean onTrackballEvent(TextView widget, Spannable text, MotionEvent event) {
    return useTouchMode
        ? touchMethod.onTrackballEvent(widget, text, event)
        : arrowMethod.onTrackballEvent(widget, text, event);
  }

  @Override
  public boolean onGenericMotionEvent(TextView widget, Spannable text, MotionEvent event) {
    return useTouchMode
        ? touchMethod.onGenericMotionEvent(widget, text, event)
        : arrowMethod.onGenericMotionEvent(widget, text, event);
  }

}
