/*
 * Immutable map key that identifies a tile by a name, a tile store and level, column and row, with
 * equals and hashCode built over the same five fields.
 */
package com.google.android.maps.driveabout.vector;

import tiles.TileStore;

/**
 * Key made of a name, the tile store and three coordinates.
 *
 */
class CacheKey {

  private final String name;
  private final TileStore storage;
  private final int level;
  private final int column;
  private final int row;

  public CacheKey(String name, TileStore storage, int level, int column,
                  int row) {
    this.name = name;
    this.storage = storage;
    this.level = level;
    this.column = column;
    this.row = row;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof CacheKey) {
      CacheKey key = (CacheKey) o;
      // The store is compared by identity, so keys match only when they hold the same TileStore
      // object; the name is compared with equals.
      return key.level == level &&
             key.column == column &&
             key.row == row &&
             key.storage == storage &&
             key.name.equals(name);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Multiplier-31 hash over the same fields equals uses, so equal keys hash alike; a null name
    // or storage throws here.
    result = 31 * result + name.hashCode();
    result = 31 * result + storage.hashCode();
    result = 31 * result + level;
    result = 31 * result + column;
    result = 31 * result + row;
    return result;
  }
}
