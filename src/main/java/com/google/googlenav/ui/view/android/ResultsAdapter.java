/*
 * Supplies pages to a SwipeySwitcherActivity, mapping each swipe position to a real index with
 * owner.resolvePage. Intents are cached in owner.pageCache, keyed by real index, with the index as
 * the intent's data URI. createPage reuses the switcher's own page for the selected index or a
 * missing child. Otherwise it builds a view from the child's item and wraps it with the cached
 * intent in a ViewIntentCallback.
 */
package com.google.googlenav.ui.view.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.googlenav.android.widget.PageAdapter;
import com.google.googlenav.android.widget.SwipePage;

import model.Component;

/**
 * Provides pages to SwipeySwitcherActivity
 */
class ResultsAdapter implements PageAdapter {

    ResultsAdapter(SwipeySwitcherActivity activity) {
        owner = activity;
    }

    final SwipeySwitcherActivity owner;

    @Override
    public int getCount() {
        // The count comes from the owner's pageCount field.
        return owner.pageCount;
    }

    /**
     * Get the handle to a custom-built Intent for page position, creating it if
     * not already in the Cache.
     */
    @Override
    public Intent getItemIntent(int position) {
        // The cache is keyed by the resolved index, so swipe positions that resolve to the same
        // index share one intent.
        int latLngPosition = owner.resolvePage(position);
        Intent intent = (Intent) owner.pageCache.get(
                new Integer(latLngPosition));
        if (intent == null) {
            intent = new Intent();
            // The data URI is the decimal index; for example, index 7 parses to the URI 7.
            intent.setData(Uri.parse((String.valueOf(latLngPosition))));
            owner.pageCache.put(new Integer(latLngPosition), intent);
        }
        return intent;
    }

    @Override
    public SwipePage createPage(int position, ViewGroup parent) {
        int realIndex = owner.resolvePage(position);
        SwipePage page;
        if (owner.pageProvider.isSelected(realIndex)) {
            page = owner.switcher.obtainPage(position);
        } else {
            Component at = owner.pageProvider.getChild(realIndex);
            if (at != null) {
                View v = owner.createPageView(at.getItem());
                // getItemIntent resolves the position again and reuses or creates the cached
                // intent.
                page = new ViewIntentCallback(owner, v, getItemIntent(position));
            } else {
                page = owner.switcher.obtainPage(position);
            }
        }
        return page;
    }
}
