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

  /** An item has nothing running to start or stop. */
  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public String getName() {
    return item.title;
  }

  @Override
  public String getDescription() {
    return item.snippet;
  }

  /** The reference stands for one item. */
  @Override
  public int getCount() {
    return 1;
  }

  @Override
  public LatLng getPoint() {
    return item.position;
  }
}
