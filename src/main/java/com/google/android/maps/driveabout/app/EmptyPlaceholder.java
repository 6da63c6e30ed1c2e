/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.google.android.maps.driveabout.app;

class EmptyPlaceholder {
}
