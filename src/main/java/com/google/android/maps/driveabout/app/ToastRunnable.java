/*
 * Runnable that shows a toast with the given message and duration, using the view's context; it
 * must run on a thread with a Looper, such as the UI thread.
 */
package com.google.android.maps.driveabout.app;

import android.widget.Toast;

class ToastRunnable implements Runnable {
  final NavigationView view;
  final String message;
  final int duration;
  ToastRunnable(NavigationView view, String message, int duration) {
    this.view = view;
    this.message = message;
    this.duration = duration;
  }
  public void run() {
     Toast toast = Toast.makeText(view.getContext(), message, duration);
     toast.show();
  }

}
