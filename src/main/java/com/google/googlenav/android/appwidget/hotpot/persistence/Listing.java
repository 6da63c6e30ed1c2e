/*
 * Holds one place's name, address and details URL, plus optional place detail. Listings built from
 * a Panorama start without detail; setDetail adds it later, and ListingTable persists it as a
 * blob.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

import java.io.Serializable;

import app.directions.Panorama;
import proto.ProtoMessage;

/**
 * A listing as described by panorama data.
 */
public class Listing implements Serializable {
  public final String name;
  public final String address;
  public final String detailsUrl;

  /**
   * Transient, so Java serialization drops it; the database copy lives in ListingTable's placemark
   * column.
   */
  private transient ProtoMessage detail;

  private Listing(
      String name, String address, String detailsUrl, ProtoMessage detail) {
    this.name = name;
    this.address = address;
    this.detailsUrl = detailsUrl;
    this.detail = detail;
  }

  public static Listing fromPlace(Panorama place) {
    return new Listing(place.getTitle(), place.getLabel(), place.getName(),
        null);
  }

  public static Listing create(String name, String address, String detailsUrl,
      ProtoMessage detail) {
    return new Listing(name, address, detailsUrl, detail);
  }

  public ProtoMessage getDetail() {
    return detail;
  }

  public void setDetail(ProtoMessage detail) {
    this.detail = detail;
  }

  public int getRating() {
    // No detail gives 0; otherwise the value is the revision of a Panorama rebuilt from the detail
    // message.
    return detail == null ? 0 : Panorama.fromProto(detail).getRevision();
  }

  @Override
  public String toString() {
    return name + " - " + address + " - " +
        (detail == null ? "partial detail" : "full details");
  }
}
