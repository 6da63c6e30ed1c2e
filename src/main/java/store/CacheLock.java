package store;

/**
 * A lock held on one record of a {@link LockingByteCache}, from
 * {@link LockingByteCache#openLock} until {@link #release}.
 */
public interface CacheLock {

  /**
   * Gives the record free to other users of the cache.
   */
  void release();
}
