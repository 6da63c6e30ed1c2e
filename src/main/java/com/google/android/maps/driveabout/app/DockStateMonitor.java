/*
 * Registers one broadcast receiver with the given context and can remove it again. The registered
 * flag makes a repeated register or unregister call do nothing.
 */
package com.google.android.maps.driveabout.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class DockStateMonitor
{
  private static final IntentFilter dockFilter = new IntentFilter("android.intent.action.DOCK_EVENT");
  private static final IntentFilter carModeFilter = new IntentFilter("android.app.action.ENTER_CAR_MODE");
  private final BroadcastReceiver receiver = new DockStateReceiver(this);
  private boolean registered;
  private final Context context;
  
  public DockStateMonitor(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public void register()
  {
    if (!this.registered)
    {
      // On API level 8 and later the receiver listens for the car-mode entry broadcast. Earlier
      // releases register for the dock event broadcast instead.
      if (Build.VERSION.SDK_INT >= 8) {
        this.context.registerReceiver(this.receiver, carModeFilter);
      } else {
        this.context.registerReceiver(this.receiver, dockFilter);
      }
      this.registered = true;
    }
  }
  
  public void unregister()
  {
    if (this.registered)
    {
      this.context.unregisterReceiver(this.receiver);
      this.registered = false;
    }
  }
}
