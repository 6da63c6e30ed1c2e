package com.google.googlenav.android.appwidget.hotpot;

import app.directions.Panorama;
import app.directions.ResponseHandler;

import proto.ProtoMessage;

/**
 * Controller callback invoked when a server request to
 * retrieve additional information for a hotpot listing
 * has been completed.
 */
class ListingDetailsCallback implements ResponseHandler {

  final HotpotController controller;
  final int listingIndex;

  ListingDetailsCallback(HotpotController controller, int listingIndex) {
    this.controller = controller;
    this.listingIndex = listingIndex;
  }

  /**
   * A null response leaves the stored listing and the widget unchanged. Completion is reported in
   * both cases so the service's pending count drops.
   */
  @Override
  public void handle(ProtoMessage msg) {
    if (msg != null) {
      controller.listingStore.setDetail(listingIndex, msg);
      Panorama
          .fromProto(msg);
      controller.finishRefresh(false);
    }
    controller.listener.onRequestComplete();
  }

}
