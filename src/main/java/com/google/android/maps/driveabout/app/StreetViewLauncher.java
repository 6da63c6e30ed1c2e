/*
 * Opens the platform Street View viewer for a route step through a google.streetview: VIEW intent.
 * The step's road name is passed as the panorama id, and its text is passed as the URI-encoded
 * title.
 */
package com.google.android.maps.driveabout.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import geo.GeoPoint;
import geo.LatLng;
import app.diagnostics.MapsLog;
import app.navigation.RouteStep;

public class StreetViewLauncher {
    private StreetViewLauncher() {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that isn't an activity start the viewer. When no app
     * handles the intent, the error is logged and not rethrown.
     */
    private static void launchStreetViewApp(Context context, String args) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("google.streetview:" + args));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MapsLog.logException("Could not start street view app", e);
        }
    }

    /**
     * Handles every step type except 16, and only when the step has a road name.
     */
    public static void openStreetView(Context context, RouteStep step) {
        String pan = step.getRoadName();
        if (pan != null && step.getType() != 16) {
            // Derives the arrow angle by subtracting 180 and adding 360 once when the result is
            // negative. For example, 90 gives -90 and then 270, while 200 gives 20.
            float turnAngle = step.getDistanceMeters() - 180.0f;
            if (turnAngle < 0.0f) {
                turnAngle += 360.0f;
            }
            launchStreetViewApp(context, "panoid=" + pan + "&cbp=1," + step.getDistanceMeters() + ",,0,1&title=" + Uri.encode(step.getText().toString()) + "&dir_arrow=" + turnAngle + "," + step.getBearingDegrees());
        }
    }

    /**
     * Handles only type 16 steps that have a road name. The arrow parameters are left out.
     */
    public static void openStreetViewAt(Context context, RouteStep step, GeoPoint touch) {
        String pan = step.getRoadName();
        if (pan != null && step.getType() == 16) {
            String args = "panoid=" + pan + "&cbp=1," + step.getDistanceMeters() + ",,0,1&title=" + Uri.encode(step.getText().toString());
            LatLng stepLoc = step.getLocation();
            // Adds faceto_ll when the step location and the touch point differ by more than 10 in
            // either coordinate. E6 values are scaled by 1e-6, so 37,422,000 becomes 37.422.
            if (Math.abs(stepLoc.getLatitude() - touch.getLatitudeE6()) > 10 || Math.abs(stepLoc.getLongitude() - touch.getLongitudeE6()) > 10) {
                args = args + "&faceto_ll=" + (((float) touch.getLatitudeE6()) * 1.0E-6f) + "," + (((float) touch.getLongitudeE6()) * 1.0E-6f);
            }
            launchStreetViewApp(context, args);
        }
    }
}
