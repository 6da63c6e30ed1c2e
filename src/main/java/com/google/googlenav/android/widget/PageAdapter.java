package com.google.googlenav.android.widget;

import android.content.Intent;
import android.view.ViewGroup;

/**
 * Minimal implementation of a paged stream, similar to an Adapter. This is the Switcher’s way to
 * request items from an external list.
 *
 */
public interface PageAdapter {
    int getCount();

    /**
     * Called with wrapped indexes whenever the adapter has pages.
     */
    Intent getItemIntent(int position);

    /**
     * May return null; the switcher then shows a pooled placeholder.
     */
    SwipePage createPage(int position, ViewGroup parent);
}
