/*
 * Runnable that inserts one prepared set of column values into the layer-info provider through the
 * syncer's content resolver when it runs.
 */
package com.google.googlenav.android.layer;

import android.content.ContentValues;

class InsertLayerInfoTask implements Runnable {
  final LayerInfoSyncer syncer;
  final ContentValues values;

  InsertLayerInfoTask(LayerInfoSyncer syncer, ContentValues values) {
    this.syncer = syncer;
    this.values = values;
  }

  @Override
  public void run() {
    syncer.getContentResolver().insert(LayerInfoProvider.CONTENT_URI, values);
  }
}
