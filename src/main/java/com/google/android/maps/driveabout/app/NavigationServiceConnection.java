/*
 * Ties the navigation activity to its bound service. On connect it either stops at once when a
 * stop is pending or, unless the map is paused, stores the service, creates the view on first use
 * and resumes the service. It then records the chime option from the launch intent. On disconnect
 * it drops the service reference.
 */
package com.google.android.maps.driveabout.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.diagnostics.MapsLog;

class NavigationServiceConnection implements ServiceConnection {
    final NavigationActivity activity;

    NavigationServiceConnection(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MapsLog.logDebug("NavigationActivity", "Connected to service.");
        if (this.activity.pendingStop) {
            this.activity.stopNavigation();
            // Returns early, so the binder is not stored and the chime option is not saved.
            return;
        }
        if (!this.activity.mapPaused) {
            // Only this branch stores the service, so when mapPaused is true the call below uses
            // whatever navigationService already holds.
            this.activity.navigationService = ((LocalBinder) service).getService();
            // The view is inflated only once; later connections reuse it.
            if (this.activity.view == null) {
                this.activity.inflateNavigationView();
                this.activity.setContentView(this.activity.view);
            }
            this.activity.navigationService.onActivityResume();
        }
        // Missing extras count as false, as does a missing CHIME_BEFORE_SPEECH key.
        this.activity.navigationService.saveChimeState(this.activity.getIntent().getExtras() != null ? this.activity.getIntent().getExtras().getBoolean("CHIME_BEFORE_SPEECH", false) : false);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MapsLog.logDebug("NavigationActivity", "Disconnected from service.");
        this.activity.navigationService = null;
    }
}
