package com.google.googlenav.android.appwidget.hotpot.persistence;

import app.directions.Panorama;

import proto.ProtoMessage;

/**
 * Database for storing and querying places.
 */
public interface ListingRepository {
  /**
   * @return the total listings available
   */
  int getCount();

  /**
   * Retrieves the listing at the specified index.
   * 
   * @param index to query
   * @return stored listing, or null
   */
  Listing getListing(int index);

  /**
   * Updates a listing at the specified index
   * 
   * @param index to update
   * @param detail detail to store on the listing
   */
  void setDetail(int index, ProtoMessage detail);

  /**
   * Creates new listings by initializing them from the panorama list
   * 
   * @param panoramaList source places
   */
  void replaceAll(Panorama[] panoramaList);

  /**
   * removes all listings from the store
   */
  void clearAll();
}
