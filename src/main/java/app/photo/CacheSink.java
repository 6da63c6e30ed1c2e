package app.photo;

/**
 * An interface that can be used to store incoming PhotoEntry objects into the
 * cache.
 */
interface CacheSink {

  /**
   * Persists the cache keys to storage.
   */
  void saveIndex();

  /**
   * Records the entry's key in the photo index.
   */
  void putEntry(PhotoEntry entry);

  /**
   * Clears the saved index and all saved photos.
   */
  void clearIndex();

}
