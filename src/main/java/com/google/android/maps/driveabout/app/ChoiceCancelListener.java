/*
 * When a multi-choice dialog is cancelled, turns the checkbox states into new route options and
 * passes them to the route listener, if one was given.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import app.navigation.RouteOption;

/* package */ class ChoiceCancelListener implements DialogInterface.OnCancelListener {
  final RmiController controller;
  final RouteOption[] choices;
  final boolean[] checked;
  final RouteListener callback;
  ChoiceCancelListener(
      RmiController controller, RouteListener callback, RouteOption[] choices, boolean[] checked) {
    this.controller = controller;
    this.callback = callback;
    this.choices = choices;
    this.checked = checked;
  }
  @Override
  public void onCancel(DialogInterface dialog) {
    if (callback != null) {
      // Builds a new array; checked must be at least as long as choices, since it is read at each
      // choice's index.
      RouteOption[] updated = new RouteOption[choices.length];
      for (int i = 0; i < updated.length; ++i) {
        // A checked box gives a second value of 1 and an unchecked one 0; e.g. {true, false}
        // yields 1 then 0.
        updated[i] = choices[i].withSecond(checked[i] ? 1 : 0);
      }

      callback.onRoutesUpdated(updated);
    }
  }
}
