/*
 * Empty package-private class with no fields or methods.
 */
package com.google.android.maps.driveabout.vector;

class Placeholder {
}
