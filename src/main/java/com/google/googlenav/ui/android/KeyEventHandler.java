package com.google.googlenav.ui.android;

import android.view.KeyEvent;

import com.google.googlenav.android.AndroidState;

import input.KeyEventData;

/**
 * Translates Android key events into application key events.
 */
public class KeyEventHandler {
  private final AndroidState host;

  public KeyEventHandler(AndroidState host) {
    this.host = host;
  }

  /**
   * Menu and call keys return false so Android handles them.
   */
  private static boolean isHandledKey(int key) {
    switch (key) {
    case KeyEvent.KEYCODE_MENU:
    case KeyEvent.KEYCODE_CALL:
      // menu and call keys are not handled here
      return false;
    default:
      return true;
    }
  }

  // maps Android key codes to application key codes
  private static int mapKeyCode(int keyCode) {
    // Unlisted keys map to 0; the raw key code is still passed with them.
    int mapped;
    switch (keyCode) {
    case KeyEvent.KEYCODE_DPAD_UP:
      mapped = 1;
      break;
    case KeyEvent.KEYCODE_DPAD_LEFT:
      mapped = 3;
      break;
    case KeyEvent.KEYCODE_DPAD_RIGHT:
      mapped = 4;
      break;
    case KeyEvent.KEYCODE_DPAD_DOWN:
      mapped = 2;
      break;
    case KeyEvent.KEYCODE_CALL:
      mapped = 12;
      break;
    case KeyEvent.KEYCODE_DPAD_CENTER:
    case KeyEvent.KEYCODE_ENTER:
      mapped = 7;
      break;
    case KeyEvent.KEYCODE_BACK:
      mapped = 8;
      break;
    default:
      mapped = 0;
      break;
    }
    return mapped;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (isHandledKey(keyCode)) {
      // Key down is queued, not handled here, and false always lets Android continue default
      // handling.
      host.getMapController().postKeyEvent(
          new KeyEventData(keyCode, event.getUnicodeChar(), mapKeyCode(keyCode), false));
    }
    return false;
  }

  public boolean onKeyLongPress(int keyCode, int repeatCount, KeyEvent event) {
    if (!isHandledKey(keyCode)) {
      return false;
    } else {
      // Long presses are handled at once with the long-press flag set, and the result is returned
      // to Android.
      return host.getMapController().handleKeyEvent(
          new KeyEventData(keyCode, event.getUnicodeChar(), mapKeyCode(keyCode), true));
    }
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (!isHandledKey(keyCode)) {
      return false;
    } else {
      // On key up the second argument is 0, where down and long press pass the character
      // the key types.
      return host.getMapController().handleKeyEvent(
          new KeyEventData(keyCode, 0, mapKeyCode(keyCode), false));
    }
  }

}
