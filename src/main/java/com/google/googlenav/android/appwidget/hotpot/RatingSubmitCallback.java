/*
 * Finishes a rating submit through two callbacks. refresh clears the selection, puts the previous
 * count back, stores that detail and redraws. setEnabled(true) clears the selection and stores the
 * detail with the new count, while setEnabled(false) only reports. Both callbacks report
 * completion to the listener.
 */
package com.google.googlenav.android.appwidget.hotpot;

import app.directions.Panorama;
import app.directions.Switchable;


class RatingSubmitCallback implements Switchable {

  final HotpotController controller;
  final int listingIndex;
  final Panorama panorama;
  final int previousCount;

  RatingSubmitCallback(HotpotController controller, int listingIndex,
      Panorama panorama, int previousCount) {
    this.controller = controller;
    this.listingIndex = listingIndex;
    this.panorama = panorama;
    this.previousCount = previousCount;
  }

  @Override
  public void refresh() {
    controller.widgetState.setSelection(null);
    panorama.setCount(previousCount);
    controller.listingStore.setDetail(listingIndex, panorama.getProtoRef());
    controller.finishRefresh(false);
    controller.listener.onRequestComplete();
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (enabled) {
      controller.widgetState.setSelection(null);
      controller.listingStore.setDetail(listingIndex, panorama.getProtoRef());
    }
    controller.listener.onRequestComplete();
  }

}
