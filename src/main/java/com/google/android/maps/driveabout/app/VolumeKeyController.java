package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.view.KeyEvent;

/**
 * Turns volume keys into navigation volume changes, but only in the RUNNING state. In any other
 * state both key methods return false. start must run before pause, resume or destroy, because it
 * creates dockStateMonitor.
 */
public class VolumeKeyController {
  private static final int STOPPED = 0;

  private static final int PAUSED = 1;

  private static final int RUNNING = 2;

  /**
   * Indexed by the state constants above.
   */
  private static final String[] STATE_NAMES = { "DEAD", "PAUSED", "RUNNING" };
  private int state = STOPPED;
  private DockStateMonitor dockStateMonitor;

  private void sendNavigationCommand(int i) {
    // Does nothing when there is no delegate or no navigation service.
    if (NavigationApplicationDelegate.getInstance() != null) {
      NavigationService navigationService =
        NavigationApplicationDelegate.getInstance().getService();
      if (navigationService != null) {
        navigationService.getNavigator().adjustVolume(i);
      }
    }
  }

  private void setState(int from, int to) {
    this.state = to;
  }

  public void pause() {
    setState(PAUSED, STOPPED);
    dockStateMonitor.unregister();
  }

  public void start(Context context) {
    setState(STOPPED, PAUSED);
    dockStateMonitor = new DockStateMonitor(context);
    dockStateMonitor.register();
  }

  /**
   * Returns true only for volume up (+1) and volume down (-1) while running.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean returnValue = false;
    if (state != RUNNING) {
      return false;
    }
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP: {
        sendNavigationCommand(1);
        returnValue = true;
        break;
      }
      case KeyEvent.KEYCODE_VOLUME_DOWN: {
        sendNavigationCommand(-1);
        returnValue = true;
        break;
      }
    }
    return returnValue;
  }

  public void resume() {
    setState(PAUSED, RUNNING);
    dockStateMonitor.register();
  }

  public boolean isHandledKey(int keyCode, KeyEvent event) {
    if (state != RUNNING) {
      return false;
    }
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
      case KeyEvent.KEYCODE_VOLUME_DOWN: {
        return true;
      }
      default: {
        return false;
      }
    }
  }

  public void destroy() {
    setState(RUNNING, PAUSED);
    dockStateMonitor.unregister();
  }
}
