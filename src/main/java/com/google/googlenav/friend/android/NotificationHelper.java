/*
 * Holds the context and tracking callback, and gets the system NotificationManager from the
 * context at construction.
 */
package com.google.googlenav.friend.android;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {
  /**
   * The context.
   */
  private final Context context;

  /**
   * The android notification manager.
   */
  private final NotificationManager notificationManager;

  /**
   * Receives tracking state changes.
   */
  private final TrackingCallback callback;

  public NotificationHelper(Context context, TrackingCallback callback) {
    this.context = context;
    this.callback = callback;
    this.notificationManager =
        (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);
  }
}
