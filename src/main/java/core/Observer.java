package core;

/**
 * The host the application reports to when it is done: it clears the caches and finishes, finishes
 * or exits, and names the running version.
 */
public interface Observer {
  void clearCacheAndFinish();

  void finish();

  String getVersion();

  void exit();
}
