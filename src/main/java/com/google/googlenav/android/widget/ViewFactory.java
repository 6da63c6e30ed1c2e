package com.google.googlenav.android.widget;

import android.view.View;

/**
 * A means of constructing the Views of pooled pages.
 *
 */
interface ViewFactory {

    /**
     * Called by PagePool only when it has no free page to reuse.
     */
    View createView();

}
