/*
 * Keeps the listing list and its count in memory for CursorListingRepository. Setting the list
 * also sets the count to its size, while setCount can hold a count without a list.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

import java.util.ArrayList;

/**
 * Simple POJO to store the contents of the current listings table.
 */
class ListingCache {
  Integer count;
  private ArrayList listings;

  public void setCount(int count) {
    this.count = count;
  }

  public void setListings(ArrayList listings) {
    this.listings = listings;
    this.count = listings.size();
  }

  public boolean hasListings() {
    return listings != null;
  }

  public boolean hasCount() {
    return count != null;
  }

  /**
   * Unboxes count, so callers check hasCount first.
   */
  public int getCount() {
    return count;
  }

  public ArrayList getListings() {
    return listings;
  }

  public void clear() {
    listings = null;
    count = null;
  }
}
