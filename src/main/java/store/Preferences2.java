package store;

import R.Log2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Preferences storage.
 */
public class Preferences2 {

  private Hashtable table = null;
  private boolean dirty = false;
  private final ByteCache storage;

  public Preferences2(ByteCache storage) {
    this.storage = storage;
  }

  /**
   * Layout: unsigned 16-bit entry count, then per entry a UTF key and a 16-bit length-prefixed
   * value. On malformed or truncated input, entries read before the error are kept and the rest
   * are dropped. Bytes after the counted entries are never read.
   */
  public static Hashtable decode(final byte[] data) {
    DataInput in = new DataInputStream(new ByteArrayInputStream(data));
    Hashtable t = new Hashtable();
    try {
      int count = in.readUnsignedShort();
      for (int i = 0; i < count; i++) {
        String key = in.readUTF();
        byte[] value = new byte[in.readUnsignedShort()];
        in.readFully(value);
        t.put(key, value);
      }
    } catch (IOException e) {
      Log2.log("FLASH", e);
    }
    return t;
  }

  public static byte[] encode(final Hashtable table) throws IOException {
    ByteArrayOutputStream  out = new ByteArrayOutputStream();
    DataOutput tempStream = new DataOutputStream(out);
    tempStream.writeShort(table.size());
    for (Enumeration e = table.keys(); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      byte[] value = (byte[]) table.get(key);
      if (value == null) {
        value = new byte[0];
      }
      tempStream.writeUTF(key);
      tempStream.writeShort(value.length);
      tempStream.write(value);
    }
    return out.toByteArray();
  }

  /**
   * Encodings up to 2000 bytes are zero-padded to exactly 2000; larger ones are written at their
   * own length. Example: a 40-byte encoding becomes 2000 bytes, with bytes 40 to 1999 zero.
   */
  private static byte[] encodePadded(final Hashtable table) throws IOException {
    byte[] data = encode(table);
    if (data.length <= 2000) {
      byte[] padded = new byte[2000];
      System.arraycopy(data, 0, padded, 0, data.length);
      data = padded;
    }
    return data;
  }

  private synchronized void load() {
    if (table == null) {
      byte[] data = storage.read("Preferences");
      if (data != null) {
        table = decode(data);
      } else {
        // With no stored record, a zeroed 2000-byte one is written, which decodes as a count of
        // zero, an empty table.
        storage.write(new byte[2000], "Preferences");
        table = new Hashtable();
      }
      dirty = false;
    }
  }

  /**
   * Drops unsaved changes and rereads the stored record.
   */
  public synchronized void reload() {
    table = null;
    load();
  }

  /**
   * Adds a key value into preferences.
   *
   * @param key key string by which the value can be retrieved
   * @param value bytes to be stored
   * @return returns true if the storage value changed and needs to be saved,
   *
   */
  public synchronized boolean put(final String key, final byte[] value) {
    // Marks dirty even when a null value removes nothing; for null the result says whether the key
    // existed.
    load();
    dirty = true;
    if (value == null) {
      return table.remove(key) != null;
    }
    table.put(key, value);
    return true;
  }

  /**
   * Returns a value from preferences.
   *
   * @param key key string by which the value can be retrieved
   * @return value bytes retrieved from storage
   */
  public synchronized byte[] get(final String key) {
    load();
    return (byte[]) table.get(key);
  }

  /**
   * Synchronously sync modifications to non-volatile cache.
   */
  public synchronized void save() {
    // Writes only after a put since the last load or save. On an encoding error, dirty is still
    // cleared, so the same changes are not retried.
    if (dirty) {
      try {
        byte[] data = encodePadded(table);
        
        storage.write(data, "Preferences");
      } catch (IOException e) {
        Log2.log("FLASH", e);
      }
      dirty = false;
    }
  }

  /**
   * Does not set dirty, so a save right after this writes nothing.
   */
  public synchronized void clear() {
    this.table = new Hashtable();
  }
}
