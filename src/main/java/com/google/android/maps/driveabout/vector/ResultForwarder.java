package com.google.android.maps.driveabout.vector;

/**
 * Callback handed to the tile store that forwards tile results
 * to the BufferSource.
 */
class ResultForwarder implements tiles.ResultCallback {
  
  final BufferSource source;

  ResultForwarder(BufferSource source) {
    this.source = source;
  }
  
  @Override
  public void onResult(geo.Tile tile, int code, geometry.TileResult result) {
    // BufferSource.onResult takes its own lock, so none is taken here.
    source.onResult(tile, code, result);
  }
}
