package startup;

/**
 * What a background service runs at its start, before its work: the client's feature flags are
 * turned on, as the application's start and the network-initiated location updater do.
 */
public final class ServiceInitializer {
  public void initialize() {
    FeatureFlags.initialize();
  }
}
