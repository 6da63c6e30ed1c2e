/*
 * Callback pair with one hook for start and one for stop.
 */
package com.google.android.maps.driveabout.app;

interface NavigationStateHandler {
    void onStart();

    void onStop();
}
