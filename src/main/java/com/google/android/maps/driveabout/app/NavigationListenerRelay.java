/*
 * Relays route guidance callbacks to DriverState by wrapping each callback's arguments, plus this
 * relay, in a task object posted through owner.postTask. Each callback posts exactly one task,
 * except guidance start, which posts two.
 */
package com.google.android.maps.driveabout.app;

import app.navigation.DirectionsRequest;
import app.navigation.GuidanceStep;
import app.navigation.RouteGuidanceListener;
import app.navigation.RouteProgress;

class NavigationListenerRelay implements RouteGuidanceListener {
    final DriverState owner;

    NavigationListenerRelay(DriverState owner2) {
        this.owner = owner2;
    }

    @Override
    public void onArrival(RouteProgress progress) {
        this.owner.postTask(new ArrivalTask(this, progress));
    }

    @Override
    public void onStepChanged(GuidanceStep step, int routeIndex) {
        this.owner.postTask(new InstructionTask(this, step, routeIndex));
    }

    @Override
    public void onOffRoute(RouteProgress progress) {
        this.owner.postTask(new RouteRefreshTask(this, progress));
    }

    @Override
    public void onRerouteNeeded(RouteProgress progress) {
        this.owner.postTask(new RouteProgressTask(this, progress));
    }

    @Override
    public void onRouteResponse(DirectionsRequest request, RouteProgress progress) {
        this.owner.postTask(new RouteResponseTask(this, request, progress));
    }

    @Override
    public void onStepProgress(GuidanceStep step, int routeIndex) {
        this.owner.postTask(new UpcomingInstructionTask(this, step, routeIndex));
    }

    @Override
    public void onGuidanceStart(RouteProgress progress) {
        // A RouteLoadedTask is posted before a SetRouteTask, the same task type that
        // onStateChanged posts.
        this.owner.postTask(new RouteLoadedTask(this, progress));
        this.owner.postTask(new SetRouteTask(this, progress));
    }

    @Override
    public void onGuidanceStop(RouteProgress progress) {
        this.owner.postTask(new RouteChangedTask(this, progress));
    }

    @Override
    public void onStateChanged(RouteProgress progress) {
        this.owner.postTask(new SetRouteTask(this, progress));
    }
}
