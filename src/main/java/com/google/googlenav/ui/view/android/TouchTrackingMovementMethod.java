/*
 * Extends link-following text movement so that after each key press, touch and focus gain the
 * dialog is told which field was used, by the widget's view id. The base handling always runs
 * first, and its result is returned unchanged.
 */
package com.google.googlenav.ui.view.android;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

class TouchTrackingMovementMethod extends LinkMovementMethod {

  TouchTrackingMovementMethod(SwitchableMovementMethod owner, DirectionsDialog parent) {
    this.owner = owner;
    this.parent = parent;
  }

  final SwitchableMovementMethod owner;
  
  final DirectionsDialog parent;
  
  @Override
  public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event) {
    boolean result = super.onKeyDown(widget, buffer, keyCode, event);
    // Called whether or not the base method handled the key.
    owner.host.selectField(widget.getId());
    return result;
  }

  @Override
  public void onTakeFocus(TextView widget, Spannable text, int dir) {
    super.onTakeFocus(widget, text, dir);
    owner.host.selectField(widget.getId());
  }
  
  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    boolean result = super.onTouchEvent(widget, buffer, event);
    owner.host.selectField(widget.getId());
    return result;
  }
}
