/*
 * Turns request types posted by the service into server requests, then updates the listing store
 * and widget state when the responses come back. dispatch sends type 0 to a location fix, 1 to a
 * rating submit and 2 to a listing selection; any other type just reports completion. Each
 * callback built here keeps a reference back to this controller and ends by calling finishRefresh,
 * listener.onRequestComplete or both. The service lowers its pending count on each completion
 * report.
 */
package com.google.googlenav.android.appwidget.hotpot;

import net.RequestQueue;

import app.consent.LocationReportRequest;
import app.directions.Panorama;
import app.directions.StatusRequest;
import app.directions.Switchable;
import app.directions.SyncMessage;
import app.placemark.Placemark;

import com.google.googlenav.android.appwidget.hotpot.persistence.Listing;
import com.google.googlenav.android.appwidget.hotpot.persistence.ListingRepository;
import com.google.googlenav.android.appwidget.hotpot.widget.WidgetActions;
import com.google.googlenav.android.appwidget.hotpot.widget.WidgetState;

import java.util.Map;

/**
 * Handles dispatching messages from the UI and acting
 * as a go-between for the server and the device.
 */
public class HotpotController {

  final ControllerListener listener;
  final ListingRepository listingStore;
  final WidgetState widgetState;
  final WidgetActions actions;

  public HotpotController(ListingRepository listingStore, 
      WidgetState widgetState, ControllerListener listener, 
      WidgetActions actions) {
    this.listingStore = listingStore;
    this.widgetState = widgetState;
    this.listener = listener;
    this.actions = actions;
  }

  /**
   * Only the first call while the widget is not pending sets pending and requests an update, so
   * nested refreshes don't trigger repeated redraws.
   */
  private void startWidgetRefresh() {
    if (!widgetState.isPending()) {
      widgetState.setPending(true);
      actions.onRefreshTimeout();
    }
  }

  /**
   * The Panorama is parsed from the listing's stored detail. previousCount is read with
   * getRevision before setCount overwrites the count, so the failure path can put it back.
   */
  final void submitListingRating(
      int listingIndex, Listing listing, int count) {
    Panorama panorama = Panorama.fromProto(listing.getDetail());
    int previousCount = panorama.getRevision();
    panorama.setCount(count);

    // The callback restores the previous value if the request fails
    Switchable listener = new RatingSubmitCallback(this,
      listingIndex, panorama, previousCount);
    SyncMessage body = new SyncMessage(panorama, listener);

    RequestQueue.getInstance().submit(body);
  }

  /**
   * The callback writes the response into the store at listingIndex and then redraws without
   * resetting the position.
   */
  void fetchListingDetails(int listingIndex, String omapsId) {
    ListingDetailsCallback listener = new ListingDetailsCallback(
        this, listingIndex);
    StatusRequest request = new StatusRequest(listener, omapsId, true);
    RequestQueue.getInstance().submit(request);
  }

  /**
   * A map without a location_fix entry ends the request at once; otherwise the widget goes pending
   * before the location report is sent.
   */
  private void handleLocationFix(Map additionalData) {
    Placemark pm = (Placemark) additionalData.get("location_fix");
    if (pm == null) {
      listener.onRequestComplete();
      return;
    }

    startWidgetRefresh();

    LocationFixListener fixListener = 
        new LocationFixListener(this, pm);
    // Degrees are scaled to integer microdegrees, truncating toward zero; for example, latitude
    // 37.4219999 becomes 37421999.
    int lat = (int) (pm.getLatitude() * 1E06);
    int lng = (int) (pm.getLongitude() * 1E06);
    LocationReportRequest request = new LocationReportRequest(
        lat, lng, 1, 1, fixListener,
        -1L, 20, true, false);
    RequestQueue.getInstance().submit(request);
  }

  /**
   * Clears pending, optionally moves back to the first listing, and then starts a widget update so
   * the redraw shows the new state.
   */
  final void finishRefresh(boolean shouldResetPosition) {
    widgetState.setPending(false);
    if (shouldResetPosition) {
      widgetState.setListingIndex(0);
    }
    actions.onRefreshTimeout();
  }

  /**
   * Both map values are unboxed without null checks; the service's rateListing supplies both keys.
   * The listing's details are fetched first, and ListingRatingCallback submits the rating once
   * they arrive.
   */
  private void handleRatingSubmit(Map additionalData) {
    int listingIndex = 
        ((Integer) additionalData.get("additional_data_listing")).intValue();
    int newRating = 
        ((Integer) additionalData.get("additional_data_star_rating")).intValue();
    Listing listing = listingStore.getListing(listingIndex);
    ListingRatingCallback listener =
        new ListingRatingCallback(this, listing, listingIndex, newRating);
    StatusRequest mabsRequest = new StatusRequest(listener,
        listing.detailsUrl, true);
    RequestQueue.getInstance().submit(mabsRequest);
  }

  /**
   * An index outside 0 to count minus 1, for example 5 when 5 listings are stored, is rejected and
   * reported complete without changing any state.
   */
  private void handleListingRequest(Map additionalData) {
    int listingPosition = 
        ((Integer) additionalData.get("additional_data_listing")).intValue();
    if (listingPosition < 0 ||
        listingPosition >= listingStore.getCount()) {
      listener.onRequestComplete();
      return;
    }
    widgetState.setListingIndex(listingPosition);
    // Redrawn with the index set: the provider's own redraw ran before this message did.
    actions.onRefreshTimeout();
    Listing listing = listingStore.getListing(listingPosition);
    // When details are already stored there is no server request, and the request completes at
    // once.
    if (listing.getDetail() == null) {
      fetchListingDetails(listingPosition, listing.detailsUrl);
    } else {
      listener.onRequestComplete();
    }
  }

  /**
   * Every branch either reports completion directly or hands the work to a callback that reports
   * it.
   */
  void dispatch(int requestType, Map additionalData) {
    switch (requestType) {
    case 0:
      handleLocationFix(additionalData);
      break;
    case 1:
      handleRatingSubmit(additionalData);
      break;
    case 2:
      handleListingRequest(additionalData);
      break;
    default:
      listener.onRequestComplete();
      break;
    }
  }

}
