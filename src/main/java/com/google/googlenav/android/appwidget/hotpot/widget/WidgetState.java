package com.google.googlenav.android.appwidget.hotpot.widget;

import app.placemark.Placemark;

/**
 * Widget state.
 */
public interface WidgetState {

  public void reset();

  public void setListingIndex(int listingIndex);

  public void setLocation(Placemark location);

  public void setSelection(RatingSelection selection);

  public void setPhase(WidgetPhase phase);

  public void setPending(boolean pending);

  /**
   * Index into the ListingRepository; the place and rating views read the listing at this index.
   */
  public int getListingIndex();

  public Placemark getLocation();

  public WidgetPhase getPhase();

  public boolean isPending();

  /**
   * May be null. It applies only to the listing with the same detailsUrl.
   */
  public RatingSelection getSelection();

}
