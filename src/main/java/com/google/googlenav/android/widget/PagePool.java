package com.google.googlenav.android.widget;

import android.content.Intent;

import java.util.ArrayList;

/**
 * A pool of RecyclablePages used by a SwipeySwitcher, whose views are made by a ViewFactory.
 *
 */
class PagePool {
    private ArrayList freePages;
    private ArrayList usedPages;
    private ViewFactory factory;
    final SwipeySwitcher owner;

    PagePool(SwipeySwitcher owner, ViewFactory factory) {
        this.owner = owner;
        this.freePages = new ArrayList();
        this.usedPages = new ArrayList();
        this.factory = factory;
    }

    /**
     * Takes a free page from the pool, creating one if none is free, and marks it as in use.
     *
     * @param intent the Intent to associate the SwipePage with
     * @return recyclable SwipePage
     */
    SwipePage obtain(Intent intent) {
        // The pool grows only when every page is in use, and it never shrinks.
        if (freePages.size() == 0) {
            freePages.add(new RecyclablePage(factory.createView(), freePages, usedPages));
        }

        // Takes from the end, so the most recently released page is reused first.
        SwipePage page = (SwipePage) freePages.remove(freePages.size() - 1);
        usedPages.add(page);

        ((RecyclablePage) page).intent = intent;

        return page;
    }

    /**
     * True for any page this pool created, free or in use. A null page is never found.
     */
    boolean isInPool(SwipePage page) {
        return usedPages.contains(page) || freePages.contains(page);
    }
}
