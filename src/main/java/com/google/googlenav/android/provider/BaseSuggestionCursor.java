package com.google.googlenav.android.provider;

import android.database.AbstractCursor;

/**
 * Base of the read-only suggestion cursors. Column 0 (_id) is read with getLong; the other
 * columns are texts read with getString, and the numeric getters follow getLong.
 */
abstract class BaseSuggestionCursor extends AbstractCursor {

  @Override
  public short getShort(int column) {
    return (short) getLong(column);
  }

  @Override
  public int getInt(int column) {
    return (int) getLong(column);
  }

  @Override
  public float getFloat(int column) {
    return getLong(column);
  }

  @Override
  public double getDouble(int column) {
    return getLong(column);
  }

  /**
   * The _id column is never null; a text column is null when getString gives null.
   */
  @Override
  public boolean isNull(int column) {
    return column != 0 && getString(column) == null;
  }
}
