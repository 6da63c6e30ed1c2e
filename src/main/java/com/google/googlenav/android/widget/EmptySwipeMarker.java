/*
 * Declares a package-private class with no members.
 */
package com.google.googlenav.android.widget;

class EmptySwipeMarker {

}
