/*
 * Forwards cache sink callbacks to the owning PhotoCache, so save tasks can persist the index,
 * record keys and clear stored photos.
 */
package app.photo;

/**
 * Adapter to route cache sink callbacks to the PhotoCache.
 */
class CacheSinkAdapter implements CacheSink {

  private final PhotoCache cache;

  public CacheSinkAdapter(final PhotoCache cache) {
    this.cache = cache;
  }

  @Override
  public void saveIndex() {
    cache.saveIndex();
  }

  @Override
  public void putEntry(final PhotoEntry buff) {
    cache.photoKeys.put(buff.getId(), buff.getKey());
  }

  @Override
  public void clearIndex() {
    cache.clearIndex();
  }

}
