package core;

/**
 * Told when everything shown must be fetched again, for example after the server settings changed.
 */
public interface RefreshHandler {
  void refreshAll();
}
