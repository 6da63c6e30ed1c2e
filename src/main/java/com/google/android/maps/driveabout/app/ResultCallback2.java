package com.google.android.maps.driveabout.app;

import android.os.Bundle;

/**
 * Holds the launch options until a bundle arrives, then passes them along with the bundle to
 * superStartSearch.
 */
class ResultCallback2 implements BundleListener {
    final NavigationActivity activity;
    final String initialQuery;
    final boolean selectInitialQuery;
    final boolean globalSearch;

    ResultCallback2(NavigationActivity navigationActivity, String initialQuery, boolean selectInitialQuery, boolean globalSearch) {
        this.activity = navigationActivity;
        this.initialQuery = initialQuery;
        this.selectInitialQuery = selectInitialQuery;
        this.globalSearch = globalSearch;
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        this.activity.superStartSearch(this.initialQuery, this.selectInitialQuery, bundle, this.globalSearch);
    }
}
