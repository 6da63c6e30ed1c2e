/*
 * Empty abstract subclass of Layer that adds no members of its own.
 */
package com.google.android.maps.driveabout.app;

import com.google.android.maps.driveabout.vector.Layer;

public abstract class AbstractDriveView extends Layer {
}
