package com.google.android.maps.driveabout.vector;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An iterator over the non-null elements of a list.  This iterator
 * does not support removal.
 */
final class NonNullIterator implements Iterator<AbstractOverlay> {
  /**
   * List being iterated over; NULLs are ignored.
   */
  private final ArrayList<AbstractOverlay> mList;
  /**
   * List size at construction
   */
  private final int mSize;
  /**
   * Current position
   */
  private int mI;

  /**
   * Creates an Iterator that will serve up elements of list in order,
   * skipping over any NULLs.  Disclaimer: It is expected that this will
   * only be used to iterate over static lists; no guarantee is made as to
   * its operation over mutated lists.
   */
  public NonNullIterator(ArrayList<AbstractOverlay> list) {
    mList = list;

    // The size is fixed here, so elements appended later are never visited.
    mSize = mList.size();
    mI = 0;
    // Leading nulls are skipped so hasNext is false at once for an empty or all-null list.
    while ((mI < mSize) && (mList.get(mI) == null)) {
      ++mI;
    }
  }

  /**
   * Behaves as Iterator.next, returning the next non-NULL element.
   */
  @Override
  public AbstractOverlay next() {
    // Afterwards mI rests on a non-null element or on mSize. With the list unchanged, calling past
    // the end throws IndexOutOfBoundsException.
    AbstractOverlay next = mList.get(mI++);
    while ((mI < mSize) && (mList.get(mI) == null)) {
      ++mI;
    }
    return next;
  }

  /**
   * Returns a string describing this iterator.
   */
  public String describe() {
    StringBuilder builder = new StringBuilder(64);
    builder.append(" ListSize:").append(mList.size());
    builder.append(" Size:").append(mSize);
    builder.append(" Cur:").append(mI);
    // mI can reach or pass the current size, so get is guarded.
    if ((mI >= 0) && (mI < mList.size())) {
      builder.append(" Null:").append((mList.get(mI) == null));
    }
    return builder.toString();
  }

  /**
   * Returns true if there is more to next().
   */
  @Override
  public boolean hasNext() {
    return mI < mSize;
  }

  /**
   * Removal is not supported; always throws UnsupportedOperationException.
   */
  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
