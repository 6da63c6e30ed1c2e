/*
 * Supplies the tiles to draw for a camera view and maps any tile to its parent.
 */
package com.google.android.maps.driveabout.vector;

import java.util.List;

public interface GeometrySource {
    geo.Tile getParent(geo.Tile tile);

    List getTiles(Camera camera);
}
