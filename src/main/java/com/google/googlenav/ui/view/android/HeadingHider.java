/*
 * Runnable whose run sets the given HeadingView to GONE, so it is hidden and takes no layout
 * space.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;

/**
 * Runnable that hides the heading view.
 */
class HeadingHider implements Runnable {

    final HeadingView heading;

    HeadingHider(HeadingView heading) {
        this.heading = heading;
    }

    @Override
    public void run() {
        heading.setVisibility(View.GONE);
    }
}
