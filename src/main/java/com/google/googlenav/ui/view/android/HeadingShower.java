/*
 * Runnable whose run sets the given HeadingView to VISIBLE, the reverse of what HeadingHider does.
 */
package com.google.googlenav.ui.view.android;

import android.view.View;

/**
 * Runnable that shows the heading
 */
class HeadingShower implements Runnable {

    final HeadingView heading;

    HeadingShower(HeadingView heading) {
        this.heading = heading;
    }

    @Override
    public void run() {
        heading.setVisibility(View.VISIBLE);
    }

}
