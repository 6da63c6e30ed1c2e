package store;

/**
 * A ByteCache whose records can be locked while one user reads or writes them, for caches that
 * several processes share.
 */
public interface LockingByteCache extends ByteCache {

  /**
   * Locks the record under the given key, waiting while another user holds it.
   *
   * @return the lock, to be released when the record has been read or written
   */
  CacheLock openLock(String key);
}
