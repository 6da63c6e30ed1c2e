/*
 * Layer item with key "__trafficview", labelled by the show_traffic string and drawn with the
 * traffic icon.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;

class TrafficViewLayer extends LayerItem {
    TrafficViewLayer(Context context) {
        super(context, "__trafficview", context.getString(R.string.show_traffic), false, R.drawable.traffic, false, 0);
    }
}
