package core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A growable list of long values (item ids, indices, distances) in the order they were added.
 * Duplicates are kept; callers that want a set check contains before add.
 *
 * The stored form (toBytes, fromBytes) is the count as an int, then each value as a long, all
 * big-endian.
 */
public class LongList {
  private long[] values;
  private int size;

  public LongList() {
    this(10);
  }

  /**
   * @param capacity how many values fit before the list grows
   */
  public LongList(int capacity) {
    values = new long[Math.max(capacity, 1)];
  }

  public void add(long value) {
    if (size == values.length) {
      long[] grown = new long[size * 2];
      System.arraycopy(values, 0, grown, 0, size);
      values = grown;
    }
    values[size++] = value;
  }

  /**
   * @throws IndexOutOfBoundsException when index is not below size()
   */
  public long get(int index) {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException(index + " of " + size);
    }
    return values[index];
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  /**
   * Returns the index of the first occurrence of the value, or -1.
   */
  public int indexOf(long value) {
    for (int i = 0; i < size; i++) {
      if (values[i] == value) {
        return i;
      }
    }
    return -1;
  }

  public boolean contains(long value) {
    return indexOf(value) >= 0;
  }

  /**
   * Removes the first occurrence of the value; the values after it move up one place.
   *
   * @return whether the value was there
   */
  public boolean remove(long value) {
    int index = indexOf(value);
    if (index < 0) {
      return false;
    }
    System.arraycopy(values, index + 1, values, index, size - index - 1);
    size--;
    return true;
  }

  /**
   * Removes every occurrence of the value, keeping the order of the others.
   */
  public void prune(long value) {
    int kept = 0;
    for (int i = 0; i < size; i++) {
      if (values[i] != value) {
        values[kept++] = values[i];
      }
    }
    size = kept;
  }

  public void clear() {
    size = 0;
  }

  /**
   * Returns the stored form of the list.
   */
  public byte[] toBytes() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(4 + size * 8);
    DataOutputStream out = new DataOutputStream(bytes);
    out.writeInt(size);
    for (int i = 0; i < size; i++) {
      out.writeLong(values[i]);
    }
    out.close();
    return bytes.toByteArray();
  }

  /**
   * Reads a list from its stored form.
   *
   * @throws IOException when the data ends before the values its count announces, or the count
   *     is negative
   */
  public static LongList fromBytes(byte[] data) throws IOException {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
    int count = in.readInt();
    if (count < 0 || count > (data.length - 4) / 8) {
      throw new IOException("Bad count " + count + " for " + data.length + " bytes");
    }
    LongList list = new LongList(count);
    for (int i = 0; i < count; i++) {
      list.add(in.readLong());
    }
    return list;
  }
}
