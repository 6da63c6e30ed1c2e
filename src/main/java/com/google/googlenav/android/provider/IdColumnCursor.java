/*
 * Wraps a database cursor for the suggestion cursor base. Column names come from
 * LocalSuggestionProvider.PROJECTION, the count and close pass through to the wrapped cursor, and
 * column 0 reads the wrapped _id.
 */
package com.google.googlenav.android.provider;

import android.database.Cursor;

/**
 * An abstract cursor that wraps another cursor and provides its _id column.
 */
abstract class IdColumnCursor extends BaseSuggestionCursor {
  protected final Cursor cursor;
  private final int idColumn;

  public IdColumnCursor(Cursor cursor) {
    this.cursor = cursor;
    idColumn = this.cursor.getColumnIndexOrThrow("_id");
  }

  @Override
  public void close() {
    super.close();
    cursor.close();
  }

  @Override
  public String[] getColumnNames() {
    return LocalSuggestionProvider.PROJECTION;
  }

  @Override
  public int getCount() {
    return cursor.getCount();
  }

  @Override
  public long getLong(int column) {
    // The wrapped cursor is moved to mPos on every read, and 0 is returned at -1 or for any other
    // column.
    if (mPos != -1) {
      cursor.moveToPosition(mPos);
      switch(column) {
      case 0:
        return cursor.getLong(idColumn);
      }
    }
    return 0L;
  }
}
