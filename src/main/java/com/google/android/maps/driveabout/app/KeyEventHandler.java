/*
 * Handles key presses for the navigation view, acting only on key-down events. A configured
 * one-button request key starts the UI handler when that mode is enabled and supported. Every
 * other key-down goes to the current state machine state.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

class KeyEventHandler implements View.OnKeyListener {
    private final Context context;
    final UIEventHandler uiHandler;

    public KeyEventHandler(UIEventHandler uiHandler2, Context context2) {
        this.uiHandler = uiHandler2;
        this.context = context2;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent e) {
        if (e.getAction() != KeyEvent.ACTION_DOWN) {
            // Key-up and other actions are not consumed.
            return false;
        }
        if (RmiPreference.isOneButtonRmi(this.context) && RmiPreference.isRmiSupported(this.context) && e.getKeyCode() == RmiPreference.getRmiRequestCode(this.context)) {
            DebugLog.log("I", true);
            // Returns tryStart's result as whether the key was consumed.
            return this.uiHandler.tryStart();
        }
        return this.uiHandler.stateMachine.getCurrentState().handleKeyEvent(e);
    }
}
