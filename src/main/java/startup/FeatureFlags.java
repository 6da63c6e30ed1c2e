package startup;

/**
 * The process-wide switch for the client's feature flags. The application turns it on when it
 * starts; a recycled view turns it off again with reset, and isEnabled tells which.
 */
public final class FeatureFlags {
  private static volatile boolean enabled;

  private FeatureFlags() {
  }

  public static void initialize() {
    enabled = true;
  }

  public static void init() {
    initialize();
  }

  /** Turns the flags on where nothing has yet. */
  public static void check() {
    if (!enabled) {
      initialize();
    }
  }

  public static void update() {
    initialize();
  }

  public static void reset() {
    enabled = false;
  }

  public static boolean isEnabled() {
    return enabled;
  }
}
