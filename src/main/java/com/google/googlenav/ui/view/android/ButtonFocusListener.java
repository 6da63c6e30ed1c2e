/*
 * Clears the button's focusable-in-touch-mode flag as soon as it loses focus; gaining focus leaves
 * the button unchanged.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;
import android.widget.Button;

class ButtonFocusListener implements View.OnFocusChangeListener {
  
  final DirectionsDialog owner;
  
  final Button button;

  ButtonFocusListener(DirectionsDialog owner, Button button) {
    this.owner = owner;
    this.button = button;
  }
  
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (!hasFocus) {
      button.setFocusableInTouchMode(false);
    }
  }
}
