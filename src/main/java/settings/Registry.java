package settings;

import java.util.Hashtable;

import app.core.Settings2;

/**
 * Process-wide table of layer settings by layer id. A layer asked for the first time gets
 * settings that know only its id; later requests return the same instance.
 */
public class Registry {
  private static final Registry instance = new Registry();

  private final Hashtable layers = new Hashtable();

  private Registry() {
  }

  public static Registry getInstance() {
    return instance;
  }

  public synchronized Settings2 getSettings(String layerId) {
    Settings2 settings = (Settings2) layers.get(layerId);
    if (settings == null) {
      settings = new Settings2(layerId);
      layers.put(layerId, settings);
    }
    return settings;
  }
}
