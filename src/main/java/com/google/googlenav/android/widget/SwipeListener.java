package com.google.googlenav.android.widget;

import android.content.Intent;

/**
 * A listener to notify ‘external’ classes of changes in the SwipeySwitcher’s state
 *
 */
public interface SwipeListener {
    /**
     * Called when the current page has been set.
     *
     * @param intent the Intent for the now-active page
     */
    void onPageSelected(Intent intent);

    /**
     * Called on the finger being released, whether or not the page changes
     */
    void onDragEnd();

    /**
     * Called on drag progress. The offset is the scroll position relative to the current page,
     * in page widths: 0 == no movement, -1.0 == scrolled one page back, 1.0 == scrolled one page
     * forward.
     *
     * @param offset the scroll offset relative to the current page, -1.0 - 1.0
     * @param blocked true if the drag has moved more than half a page in either direction,
     *         otherwise false
     */
    void onDragProgress(float offset, boolean blocked);

}
