/*
 * Handles the nearby-listings result of a location report request. onUpdate parses each result
 * into a Panorama, stores the fix and the list, and fetches details for the first entry; an empty
 * result clears the store instead. onTick ends the request and clears pending.
 */
package com.google.googlenav.android.appwidget.hotpot;

import app.consent.ProgressListener2;
import app.consent.ReportFactory;
import app.directions.Panorama;
import app.placemark.Placemark;

import proto.ProtoMessage;

import java.util.Vector;

/**
 * Listener for when the request to retrieve nearby listings from a
 * location fix has been completed.
 */
class LocationFixListener implements ProgressListener2 {

  final HotpotController controller;
  final Placemark fix;

  LocationFixListener(HotpotController controller, Placemark fix) {
    this.controller = controller;
    this.fix = fix;
  }

  @Override
  public void onTick(long elapsedTime) {
    controller.listener.onRequestComplete();
    controller.widgetState.setPending(false);
    controller.actions.onRefreshTimeout();
  }

  @Override
  public void onUpdate(ProtoMessage request, Vector results,
      long transactionTime) {
    if (results.size() > 0) {
      Panorama[] panoramas = new Panorama[results.size()];
      for (int i = 0; i < panoramas.length; i++) {
        ProtoMessage ref = (ProtoMessage) results.elementAt(i);
        panoramas[i] = (ReportFactory.parseReport(ref, (byte) 1));
      }
      // The fix is labelled with the first listing's name before it is saved as the last known
      // location.
      fix.setNote(panoramas[0].getNameFromProto());
      controller.widgetState.setLocation(fix);
      controller.listingStore.replaceAll(panoramas);
      controller.fetchListingDetails(0, panoramas[0].getName());
    } else {
      controller.listingStore.clearAll();
      controller.listener.onRequestComplete();
    }
    // Runs in both branches and resets the widget to the first listing.
    controller.finishRefresh(true);
  }

}
