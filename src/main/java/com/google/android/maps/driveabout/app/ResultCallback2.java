package com.google.android.maps.driveabout.app;

import android.os.Bundle;

/**
 * Holds the launch options until a bundle arrives, then passes them along with the bundle to
 * superStartSearch.
 */
class ResultCallback2 implements BundleListener {
    final NavigationActivity activity;
    final String title;
    final boolean showAlternativesList;
    final boolean startNavigation;

    ResultCallback2(NavigationActivity navigationActivity, String str, boolean z, boolean z2) {
        this.activity = navigationActivity;
        this.title = str;
        this.showAlternativesList = z;
        this.startNavigation = z2;
    }

    @Override
    public void onBundleReceived(Bundle bundle) {
        this.activity.superStartSearch(this.title, this.showAlternativesList, bundle, this.startNavigation);
    }
}
