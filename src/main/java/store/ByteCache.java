package store;

/**
 * The device's persistent store: small values by key (kept in one record, the preferences, and
 * written by commit) and blocks of bytes by name (each written at once). What is written is there
 * after a restart.
 *
 * Callers name some steps differently: getPreference and setPreference are get and put; store,
 * writeRecord, writeBlock, writeBytes and save with data are write; load, readRecord, readBlock and readBytes are
 * read; write with the name first is write, or remove for null data; delete is remove;
 * clear and invalidate are removeByPrefix; commit is save.
 */
public interface ByteCache {

  /**
   * Sets a value; null removes the key. Kept in memory until commit.
   *
   * @return whether the preferences changed
   */
  boolean put(String key, byte[] value);

  /**
   * @return the value of the key, or null
   */
  byte[] get(String key);

  /**
   * Drops unsaved values and rereads the stored preferences.
   */
  void reload();

  /**
   * Empties the preferences in memory.
   */
  void clear();

  /**
   * Writes the preferences if they changed.
   */
  void save();

  /**
   * Writes a block, replacing one of the same name.
   *
   * @return the number of bytes written, or -1 when the block could not be written
   */
  int write(byte[] data, String name);

  /**
   * @return the block of that name, or null
   */
  byte[] read(String name);

  /**
   * Deletes the block of that name.
   */
  void remove(String name);

  /**
   * Deletes every block whose name starts with prefix.
   */
  void removeByPrefix(String prefix);

  /**
   * Puts prefix in front of the names of the blocks read and written from now on.
   */
  void setPrefix(String prefix);

  /**
   * Writes the preferences; the store can be used again afterwards.
   */
  void close();

  default void commit() {
    save();
  }

  default byte[] getPreference(String key) {
    return get(key);
  }

  default boolean setPreference(String key, byte[] value) {
    return put(key, value);
  }

  default int put(byte[] data, String name) {
    return write(data, name);
  }

  default int store(byte[] data, String name) {
    return write(data, name);
  }

  default int writeRecord(byte[] data, String name) {
    return write(data, name);
  }

  default int writeBlock(byte[] data, String name) {
    return write(data, name);
  }

  default int writeBytes(String name, byte[] data) {
    return write(data, name);
  }

  /**
   * Writes a block, or removes it where data is null.
   */
  default int write(String name, byte[] data) {
    if (data == null) {
      remove(name);
      return 0;
    }
    return write(data, name);
  }

  default byte[] readBytes(String name) {
    return read(name);
  }

  default byte[] load(String name) {
    return read(name);
  }

  default byte[] readRecord(String name) {
    return read(name);
  }

  default byte[] readBlock(String name) {
    return read(name);
  }

  default void delete(String name) {
    remove(name);
  }

  default void clear(String prefix) {
    removeByPrefix(prefix);
  }

  default void invalidate(String prefix) {
    removeByPrefix(prefix);
  }

  default int save(byte[] data, String name) {
    return write(data, name);
  }
}
