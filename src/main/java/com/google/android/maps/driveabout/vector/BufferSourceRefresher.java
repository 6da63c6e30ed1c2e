/*
 * Frame listener that asks its BufferSource to refresh each time a frame event arrives.
 */
package com.google.android.maps.driveabout.vector;

import event.FrameEvent;
import event.FrameListener;

class BufferSourceRefresher implements FrameListener {
  final BufferSource source;

  BufferSourceRefresher(BufferSource source) {
    this.source = source;
  }

  @Override
  public void onFrame(FrameEvent event) {
    source.refresh();
  }
}
