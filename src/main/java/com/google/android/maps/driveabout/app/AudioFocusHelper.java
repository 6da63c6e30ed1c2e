/*
 * Requests and abandons audio focus on the system AudioManager, and marks stream 1 as solo while
 * focus is held. The AudioManager focus methods are called through reflection and only when the
 * lookup succeeded. requestFocus and abandonFocus mirror each other, and isFocusHeld reports which
 * one ran last.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AudioFocusHelper {
    private final AudioManager audioManager;
    /**
     * Reflected AudioManager.abandonAudioFocus, called from abandonFocus; null when the lookup was
     * skipped or failed.
     */
    private Method broadcastFocusMethod;
    /**
     * Reflected AudioManager.requestAudioFocus, called from requestFocus; null under the same
     * conditions.
     */
    private Method clearFocusMethod;
    /**
     * Tracks the last call only: set even when the reflective call was absent or failed.
     */
    private boolean focusHeld;

    public AudioFocusHelper(Context context) {
        this.audioManager = (AudioManager) context.getSystemService("audio");
        // The audio focus methods are only looked up on API level 8 and above, by reflection.
        if (Build.VERSION.SDK_INT >= 8) {
            try {
                Class<?> focusChangeClass = Class.forName("android.media.AudioManager$OnAudioFocusChangeListener");
                this.clearFocusMethod = AudioManager.class.getMethod("requestAudioFocus", new Class[]{focusChangeClass, Integer.TYPE, Integer.TYPE});
                this.broadcastFocusMethod = AudioManager.class.getMethod("abandonAudioFocus", new Class[]{focusChangeClass});
            } catch (SecurityException e) {
                // Both are reset because clearFocusMethod may already be set when the second
                // lookup throws.
                this.broadcastFocusMethod = null;
                this.clearFocusMethod = null;
            } catch (NoSuchMethodException e2) {
                this.broadcastFocusMethod = null;
                this.clearFocusMethod = null;
            } catch (ClassNotFoundException e3) {
                this.broadcastFocusMethod = null;
                this.clearFocusMethod = null;
            }
        }
    }

    public void requestFocus() {
        if (this.clearFocusMethod != null) {
            try {
                // Passes a null listener, stream type 1 and duration hint 2; a failed invocation
                // is ignored and the solo step still runs.
                this.clearFocusMethod.invoke(this.audioManager, new Object[]{null, Integer.valueOf(1), Integer.valueOf(2)});
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e2) {
            }
        }
        this.audioManager.setStreamSolo(1, true);
        this.focusHeld = true;
    }

    public void abandonFocus() {
        // Undoes requestFocus in reverse order: the solo flag first, then focus.
        this.audioManager.setStreamSolo(1, false);
        if (this.broadcastFocusMethod != null) {
            try {
                this.broadcastFocusMethod.invoke(this.audioManager, new Object[]{null});
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e2) {
            }
        }
        this.focusHeld = false;
    }

    public boolean isFocusHeld() {
        return this.focusHeld;
    }
}
