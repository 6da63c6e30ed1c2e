package server;

/**
 * Told by a LocationProviderSet about the status and the fixes of its best provider
 * (LocationProviderSet.addListener). The set drops a listener that reports itself dead when it
 * purges its listeners.
 */
public interface LocationListener2 {
  /**
   * The best provider's status changed.
   *
   * @param status the provider's new status code
   * @param providers the set that reports it
   */
  void onStatus(int status, LocationProviderSet providers);

  /**
   * The best provider has a new fix.
   *
   * @param point the location of the fix
   * @param providers the set that reports it
   */
  void onLocation(geo.E6Point point, LocationProviderSet providers);

  /**
   * Whether this listener wants no more reports and may be dropped.
   */
  boolean isDead();
}
