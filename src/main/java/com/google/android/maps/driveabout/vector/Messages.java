package com.google.android.maps.driveabout.vector;

import java.util.ArrayList;

/**
 * The text of one tile: a run of its text labels and markers, taken from the tile's features in
 * order. They are not drawn with the tile's geometry; the label layer places and draws them among
 * the labels of every tile in view, so the tile's pass draws nothing for them.
 */
public class Messages implements Drawable2 {
  private final geo.Tile tile;
  private final ArrayList items = new ArrayList();

  private Messages(geo.Tile tile) {
    this.tile = tile;
  }

  /**
   * Takes the text labels and markers at the iterator's position, up to the first feature of
   * another kind, which is left for the next builder.
   */
  public static Messages create(geo.Tile tile, geometry.FeatureIterator iterator) {
    Messages messages = new Messages(tile);
    while (iterator.hasNext()) {
      geometry.Placeable placeable = iterator.peek();
      if (!(placeable instanceof geometry.TextLabel)
          && !(placeable instanceof geometry.MarkerLabel)) {
        break;
      }
      messages.items.add(placeable);
      iterator.next();
    }
    return messages;
  }

  public geo.Tile getTile() {
    return tile;
  }

  /** The text labels and markers, in the tile's order. */
  public ArrayList getItems() {
    return items;
  }

  @Override
  public void draw(RenderContext context, Camera camera, int where, int pass) {
    // The label layer draws the tile's text; see the class comment.
  }
}
