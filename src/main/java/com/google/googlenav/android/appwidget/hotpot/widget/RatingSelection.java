package com.google.googlenav.android.appwidget.hotpot.widget;

/**
 * Immutable rating picked for a place.
 */
public class RatingSelection {

  /**
   * Compared against Listing.detailsUrl to decide whether this selection applies to a listing.
   */
  public final String detailsUrl;
  public final int rating;

  public RatingSelection(String detailsUrl, int rating) {
    this.detailsUrl = detailsUrl;
    this.rating = rating;
  }

}
