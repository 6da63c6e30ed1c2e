package com.google.android.maps.driveabout.app;

import android.content.Context;

class TrafficLayerOption extends LayerItem {
    TrafficLayerOption(Context context) {
        // Fixed layer entry keyed "__trafficview", with its label read from resources.
        super(context, "__trafficview", context.getString(2131296311), false, 2130837645, false, 0);
    }
}
