/*
 * Receives a fetched block under its key; RemoteStringsLoader treats null as failure.
 */
package app.directions;

public interface RemoteBlockListener {
  void onBlockReceived(String key, byte[] block);
}
