/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

class Placeholder {
}
