/*
 * Traffic-view layer option with the id "__trafficview", whose label and icon come from app
 * resources.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;

class TrafficLayerOption extends LayerItem {
    TrafficLayerOption(Context context) {
        super(context, "__trafficview", context.getString(R.string.layer_name_traffic_view), false, R.drawable.layer_traffic_view_icon, false, 0);
    }
}
