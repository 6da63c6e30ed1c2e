/*
 * Shows text as a long-duration Android Toast whose view comes from AndroidUi.createMessageView,
 * with the toast frame background. message holds the text to display and shownMessage the text
 * last shown. showViewport builds and shows a view only when the two differ, so repeated showTitle
 * calls with the same text show once. showMessage clears shownMessage first, so it always
 * re-shows, and null or empty text clears message.
 */
package com.google.googlenav.ui.android;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Toast;

import app.map.MapViewport;
import app.map.NavigationView2;

import util.StringUtil;

/**
 * A class used to show messages floating above the maps.
 */
public class ToastMessenger implements NavigationView2 {

  private Toast toast;

  private String message;

  private String shownMessage;

  private static ToastHolder sharedHolder = null;

  public ToastMessenger(Application androidApp) {
    toast = new Toast(androidApp);
    toast.setDuration(Toast.LENGTH_LONG);
  }

  public static void show(Activity activity, String text) {
    // Each call builds a new Toast on the activity's Application.
    new ToastMessenger(activity.getApplication()).showMessage(text);
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public boolean isActive() {
    return false;
  }

  @Override
  public void showTitle(String title) {
    if (StringUtil.isNullOrEmpty(title)) {
      message = null;
      shownMessage = null;
    } else {
      message = title;
      showViewport(null);
    }
  }

  @Override
  public void showViewport(MapViewport vp) {
    if (message == null) {
      shownMessage = null;
    } else if (toast != null) {
      // A null shownMessage never equals message, so it forces a show.
      if (!message.equals(shownMessage)) {
        View view = ((AndroidUi) AndroidUi.createUiContext()).createMessageView(message);
        view.setBackgroundResource(android.R.drawable.toast_frame);
        toast.setView(view);
        toast.show();
        shownMessage = message;
      }
    }
  }

  @Override
  public void refresh() {
  }

  @Override
  public void showMessage(String text) {
    // Clearing first makes showViewport show the text even when it matches the last shown message.
    shownMessage = null;
    if (StringUtil.isNullOrEmpty(text)) {
      message = null;
    } else {
      message = text;
      showViewport(null);
    }
  }
}
