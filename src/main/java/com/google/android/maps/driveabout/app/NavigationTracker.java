/*
 * Watches location fixes along a trip and writes a one-line summary of a step to the debug log.
 * onLocationUpdate arms the tracker when a fix comes close to the next step on a long step well
 * inside the trip, and records an estimated step time and a start time. A later fix that is again
 * close to the next step, while the tracker is armed, triggers logStepStats. The four fields carry
 * this state between calls, so fixes must arrive in order.
 */
package com.google.android.maps.driveabout.app;

import android.os.SystemClock;

import geo.LatLng;
import location.DriveAboutLocation;
import app.navigation.RouteStep;
import app.navigation.Trip;

public class NavigationTracker {
    private RouteStep lastStep;
    private boolean offRoute;
    private int stepIndex;
    private long stepStartTime;

    /**
     * Buckets an E6 coordinate: 37,422,000 / 200000 is 187 by integer division, and times 2 gives
     * 374.
     */
    static int toLengthBucket(int e6) {
        return (e6 / 200000) * 2;
    }

    /**
     * Duration is whole seconds since arming, and the mode is written only when it is nonzero.
     */
    private void logStepStats(Trip trip, RouteStep step) {
        int duration = (int) ((now() - this.stepStartTime) / 1000);
        LatLng startLocation = step.getLocation();
        StringBuilder log = new StringBuilder();
        if (trip.getMode() != 0) {
            log.append("|M=").append(trip.getMode());
        }
        log.append("|T=").append(step.getType());
        log.append("|L=").append(toLengthBucket(startLocation.getLatitudeE6())).append(',').append(toLengthBucket(startLocation.getLongitudeE6()));
        log.append("|m=").append(step.getEndIndex());
        log.append("|a=").append(duration);
        log.append("|p=").append(step.getDurationSeconds());
        log.append("|t=").append(this.stepIndex);
        log.append('|');
        logEvent("c", log.toString());
    }

    /**
     * Two nulls or the same instance match; otherwise location, planned duration and end index
     * must all be equal.
     */
    static boolean isSameStep(RouteStep step, RouteStep step2) {
        boolean same = true;
        if (step == step2) {
            return true;
        }
        if (step == null && step2 != null) {
            return false;
        }
        if (step2 == null && step != null) {
            return false;
        }
        if (!(step.getLocation().equals(step2.getLocation()) && step.getDurationSeconds() == step2.getDurationSeconds() && step.getEndIndex() == step2.getEndIndex())) {
            same = false;
        }
        return same;
    }

    /**
     * Estimated travel time between this step's point and the next step's point.
     */
    private static int compareProgress(Trip trip, RouteStep step) {
        double timeToNext = trip.getTimeAt(step.getNextStep().getPoint());
        double timeToStep = trip.getTimeAt(step.getPoint());
        return trip.estimateTime(timeToNext) - trip.estimateTime(timeToStep);
    }

    long now() {
        return SystemClock.elapsedRealtime();
    }

    void logEvent(String title, String msg) {
        DebugLog.log(title, msg);
    }

    public void onLocationUpdate(Trip trip, RouteStep nextStep, RouteStep currentStep, DriveAboutLocation location) {
        // A missing input, a step that doesn't follow from the last call, or a point index past
        // the path's end disarms the tracker.
        if (trip == null || nextStep == null || currentStep == null || location == null || !isSameStep(this.lastStep, nextStep) || currentStep.getNextStep() != nextStep || currentStep.getPoint() >= trip.getPath().getPointCount()) {
            this.offRoute = false;
            this.lastStep = currentStep;
            return;
        }
        boolean closeEnough = location.distanceTo(nextStep.getLocation()) <= 100.0f;
        // Armed on an earlier fix and close to the next step now, so its stats are logged.
        if (this.offRoute && closeEnough) {
            logStepStats(trip, nextStep);
        }
        this.lastStep = currentStep;
        this.offRoute = false;
        // Arms only when close, with an end index of at least 300, the next step more than 1000
        // along the trip, and the current step more than 1000 before the path's end.
        if (closeEnough && currentStep.getEndIndex() >= 300) {
            double distanceFromStart = trip.getDistanceAt(nextStep.getPoint());
            double distanceFromEnd = trip.getDistanceAt(trip.getPath().getPointCount() - 1) - trip.getDistanceAt(currentStep.getPoint());
            if (distanceFromStart > 1000.0d && distanceFromEnd > 1000.0d) {
                this.offRoute = true;
                this.stepIndex = compareProgress(trip, currentStep);
                this.stepStartTime = now();
            }
        }
    }
}
