package com.google.googlenav.android.provider;

import android.database.Cursor;

/**
 * Cursor over previous searches: the displayQuery column is shown as the
 * first suggestion line and the data1 column is used as the intent query.
 */
class SearchSuggestionCursor extends IdColumnCursor {
  private final int dataColumn;
  private final int displayQueryColumn;

  public SearchSuggestionCursor(Cursor c) {
    super(c);
    dataColumn = c.getColumnIndexOrThrow("data1");
    displayQueryColumn = c.getColumnIndexOrThrow("displayQuery");
  }

  @Override
  public String getString(int columnIndex) {
    // mPos -1 means before the first row. Columns other than 1 (suggest_text_1) and 3
    // (suggest_intent_query) return null.
    if (mPos != -1) {
      // Repositions the wrapped cursor on every call so it follows this cursor's position.
      cursor.moveToPosition(mPos);
      if (columnIndex == 3) {
        return cursor.getString(dataColumn);
      } else if (columnIndex == 1) {
        return cursor.getString(displayQueryColumn);
      }
    }
    return null;
  }
}
