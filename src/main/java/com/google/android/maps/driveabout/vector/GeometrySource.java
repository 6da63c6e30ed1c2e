package com.google.android.maps.driveabout.vector;

import java.util.List;

/**
 * Maps a requested tile to a tile, and lists the tiles a camera sees.
 */
public interface GeometrySource {
    geo.Tile resolve(geo.Tile tile);

    List getVisibleTiles(Camera camera);
}
