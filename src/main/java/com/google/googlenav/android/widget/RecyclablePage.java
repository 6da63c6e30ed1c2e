package com.google.googlenav.android.widget;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * RecyclablePage is an implementation of {@link SwipePage} which represents a View that can be
 * re-used after a call to its release() method. A {@link SwipeySwitcher} calls
 * {@link #release()} when this SwipePage is no longer one of its attached pages.
 *
 */
public class RecyclablePage implements SwipePage {
    /**
     * The pool's own lists, shared with every page that pool created.
     */
    ArrayList freePages;
    /**
     * Set by PagePool.obtain and replaced on each obtain.
     */
    Intent intent;
    ArrayList usedPages;
    private View view;

    /**
     * Public constructor.
     *
     * @param view the Android View that this page represents
     * @param freePages the list of unused pages this page is added to on release, or null
     * @param usedPages the list of pages in use this page is removed from on release, or null
     */
    public RecyclablePage(View view, ArrayList freePages, ArrayList usedPages) {
        this.view = view;
        this.freePages = freePages;
        this.usedPages = usedPages;
    }

    /**
     * Moves this page from the list of pages in use to the list of free pages, so it can be
     * handed out again.
     */
    public void release() {
        if (usedPages != null) {
            // Call once per obtain. A second call adds the page to the free list again, so the
            // pool could hand it out twice.
            usedPages.remove(this);
        }

        if (freePages != null) {
            freePages.add(this);
        }
    }

    public void onSelected() {
        // No-op
    }

    public void onAdjacent() {
        // No-op
    }

    public View getView() {
        return view;
    }

    public void onPause() {
        // No-op
    }

    public void onResume() {
        // No-op
    }

    /**
     * Returns the Intent this page was associated with when it was obtained from a pool; may be
     * null.
     */
    public Intent getIntent() {
        return intent;
    }
}
