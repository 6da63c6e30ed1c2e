/*
 * Callback interface whose only method, onPick, receives a Layer.
 */
package com.google.android.maps.driveabout.vector;

public interface PickListener {
    void onPick(Layer layer);
}
