/*
 * Listens to the phone's call state after a number is dialled and reports the call's outcome to a
 * Callback. startListening records the start time and subscribes through the maps activity's
 * TelephonyManager; onCallStateChanged watches for off-hook and then idle, and onCallEnded
 * unsubscribes before reporting.
 */
package com.google.googlenav.android;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import R.AppContext;
import app.directions.Callback;

/**
 * Tracks the state of the current call and invokes the status callback when
 * the call ends.
 */
class CallStateTracker extends PhoneStateListener {
  final ExternalIntentHandler owner;
  private final String phoneNumber;
  private final Callback callback;
  private long listenStartTime;
  private long offHookTime;

  CallStateTracker(ExternalIntentHandler owner, String phoneNumber, Callback callback) {
    this.owner = owner;
    this.phoneNumber = phoneNumber;
    this.callback = callback;
  }

  private TelephonyManager getTelephonyManager() {
    return (TelephonyManager) this.owner.androidState.getMapsActivity()
            .getSystemService(Context.TELEPHONY_SERVICE);
  }

  private void onCallEnded(long duration) {
    // Unsubscribing first stops later state changes from reaching this listener.
    getTelephonyManager().listen(this, PhoneStateListener.LISTEN_NONE);
    callback.onUpdate(duration, duration == 0L);
  }

  final void startListening() {
    this.listenStartTime = AppContext.getInstance().getClock().currentTimeMillis();
    getTelephonyManager().listen(this, PhoneStateListener.LISTEN_CALL_STATE);
  }

  @Override
  public void onCallStateChanged(int state, String incomingNumber) {
    long currentTime = AppContext.getInstance().getClock().currentTimeMillis();
    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
      // Going off-hook more than 25000 ms after listening started reports a zero duration, which
      // the callback receives with its flag true.
      if (currentTime - listenStartTime > 25000L) {
        onCallEnded(0L);
      }
      offHookTime = currentTime;
    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
      // Idle counts as an ended call only after an off-hook was seen; the duration runs from
      // startListening, e.g. start 1000 and idle 61000 give 60000.
      if (offHookTime != 0) {
        // Call ended
        onCallEnded(currentTime - listenStartTime);
      }
    }
  }
}
