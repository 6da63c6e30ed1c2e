package com.google.android.maps.driveabout.vector;

import geo.LatLng;

/**
 * A selectable item of a server layer shown on the map: which layer it belongs to and the item
 * itself, so its details can be opened.
 */
public class LayerItemRef implements LayerUpdate {
  /** One item of a layer: its id on the server, where it is, and its title and snippet. */
  public static class Item {
    private final String serverId;
    private final LatLng position;
    private final String title;
    private final String snippet;

    public Item(String serverId, LatLng position, String title, String snippet) {
      this.serverId = serverId;
      this.position = position;
      this.title = title;
      this.snippet = snippet;
    }

    public String getServerId() {
      return serverId;
    }

    public LatLng getPosition() {
      return position;
    }
  }

  private final String layerId;
  private final Item item;

  public LayerItemRef(String layerId, Item item) {
    this.layerId = layerId;
    this.item = item;
  }

  public String getLayerId() {
    return layerId;
  }

  public Item getItem() {
    return item;
  }

  /** An item has no pressed state of its own. */
  @Override
  public void press() {
  }

  @Override
  public void release() {
  }

  @Override
  public String getLabel() {
    return item.title;
  }

  @Override
  public String getSecondaryLabel() {
    return item.snippet;
  }

  /** The item is drawn by its layer, not as a sprite of its own, so it has no anchor offset. */
  @Override
  public int getOffsetY() {
    return 0;
  }

  @Override
  public LatLng getPosition() {
    return item.position;
  }

  /** The item's id on the server. */
  @Override
  public String getKey() {
    return item.getServerId();
  }
}
