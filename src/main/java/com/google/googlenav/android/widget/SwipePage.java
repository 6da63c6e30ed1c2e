package com.google.googlenav.android.widget;

import android.content.Intent;
import android.view.View;

/**
 * The per-page element of {@link SwipeySwitcher}’s {@link PageAdapter}.
 *
 */
public interface SwipePage {
    /**
     * Its data string is the key the switcher uses to reuse pages across layouts.
     */
    Intent getIntent();

    View getView();

    void onAdjacent();

    void onPause();

    void onResume();

    void onSelected();

    void release();
}
