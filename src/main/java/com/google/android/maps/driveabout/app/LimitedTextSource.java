/*
 * Base for text sources that format text and hold an int limit checked by isBelowLimit.
 */
package com.google.android.maps.driveabout.app;

abstract class LimitedTextSource {

    int limit;

    protected abstract String formatText(int i, String str);

    public LimitedTextSource(int n) {
        this.limit = n;
    }

    public boolean isBelowLimit(int state) {
        // Strict comparison: with limit 3, a state of 2 passes and 3 does not.
        return state < this.limit;
    }
}
