/*
 * Declares an empty package-private class with no members.
 */
package com.google.android.maps.driveabout.app;

class Placeholder {}
