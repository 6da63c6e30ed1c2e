package settings;

/**
 * Told when the settings it waits for have been updated.
 */
public interface UpdateListener {
  void onUpdate();
}
