/*
 * Listener for navigation updates and for the stop of navigation.
 */
package com.google.android.maps.driveabout.app;

public interface NavigationStateListener {
    void onStop();

    void onUpdate();
}
