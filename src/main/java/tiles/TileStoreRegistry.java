package tiles;

import java.util.Hashtable;

/**
 * The process's tile stores, by name ("map", "satellite", "traffic", "layers", ...). The vector
 * map's start puts them here and its teardown stops and removes them.
 */
public class TileStoreRegistry {
  private static final Hashtable stores = new Hashtable();

  private TileStoreRegistry() {
  }

  public static void put(String name, TileStore store) {
    stores.put(name, store);
  }

  /** The store registered under the name, or null. */
  public static TileStore get(String name) {
    return (TileStore) stores.get(name);
  }

  public static TileStore getStore(String name) {
    return get(name);
  }

  public static boolean contains(String name) {
    return stores.containsKey(name);
  }

  public static void remove(String name) {
    stores.remove(name);
  }
}
