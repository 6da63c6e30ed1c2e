/*
 * Receives the listing details fetched before a rating is sent. A null response ends the request.
 * Otherwise the details are stored on the listing and the rating is submitted, and the submit's
 * own callback later reports completion.
 */
package com.google.googlenav.android.appwidget.hotpot;

import app.directions.ResponseHandler;
import app.directions.Panorama;

import proto.ProtoMessage;

import com.google.googlenav.android.appwidget.hotpot.persistence.Listing;

class ListingRatingCallback implements ResponseHandler {

  final HotpotController controller;
  final Listing listing;
  final int listingIndex;
  final int rating;

  ListingRatingCallback(HotpotController controller,
      Listing listing, int listingIndex, int rating) {
    this.controller = controller;
    this.listing = listing;
    this.listingIndex = listingIndex;
    this.rating = rating;
  }

  @Override
  public void handle(ProtoMessage msg) {
    if (msg == null) {
      controller.listener.onRequestComplete();
      return;
    }

    listing.setDetail(msg);
    Panorama
        .fromProto(msg);

    // Passes the same listing object, so submitListingRating reads the details just set.
    controller.submitListingRating(listingIndex, listing, rating);
  }

}
