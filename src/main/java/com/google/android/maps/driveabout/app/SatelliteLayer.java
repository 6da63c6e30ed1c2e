/*
 * LayerItem preset that passes "__satellite", the hybrid-mode menu string and the map-mode menu
 * icon, with the remaining arguments fixed.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;

class SatelliteLayer extends LayerItem {
  SatelliteLayer(Context context) {
    super(context, "__satellite", context.getString(R.string.menu_hybrid_mode), false,
        R.drawable.ic_menu_mapmode, false, 0);
  }
}
