/*
 * Mutable holder of four int edges with no checks between them.
 */
package com.google.android.maps.driveabout.vector;

class Bounds {
    int left;
    int top;
    int right;
    int bottom;
}
