/*
 * Runnable that deletes every row of the layer-info provider, using the syncer only to reach its
 * content resolver.
 */
package com.google.googlenav.android.layer;

class ClearLayerInfoTask implements Runnable {
  final LayerInfoSyncer syncer;

  ClearLayerInfoTask(LayerInfoSyncer syncer) {
    this.syncer = syncer;
  }

  @Override
  public void run() {
    syncer.getContentResolver().delete(
        LayerInfoProvider.CONTENT_URI, null, null);
  }
}
