package store;

import R.AppContext;

/**
 * Extensible Class for toggle features that are persisted
 */
public abstract class PersistedToggle implements Toggle {
  private boolean touched = false;
  private boolean value = false;
  private boolean loaded = false;
  // Toggle key
  private final String key;
  // Storage component
  protected final ByteCache storage;

  protected PersistedToggle(String key) {
    this.key = key;
    this.storage = AppContext.current().getStorage();
  }

  // Set value
  private void setValue(boolean value) {
    this.loaded = true;
    this.value = value;
  }

  /**
   * Sets touched even when it returns false. It returns false only if the toggle is already on and
   * override is false; otherwise it stores one flag byte under the key.
   */
  public synchronized boolean enable(boolean override) {
    touched = true;
    if (isEnabled() && !override) {
      return false;
    }
    value = true;
    storage.put(key, new byte[] { getFlagByte() });
    return true;
  }
  
  public void reset() {
    // empty
  }

  public boolean isEnabled() {
    // Storage is read once, on the first query; after that the cached value is returned without
    // rereading.
    if(!loaded) {
      load();
    }
    return value;
  }

  public boolean isTouched() {
    return touched;
  }

  public boolean isLocked() {
    return false;
  }
  
  /**
   * Loads this flag from storage
   */
  protected void load() {
    // Any stored entry under the key counts as enabled; the stored byte itself is never inspected.
    setValue(storage.get(key) != null);
  }
  
  /**
   * Returns the byte that is stored under the key when the toggle is enabled.
   * 
   * @return single byte value to be paired with key
   */
  protected byte getFlagByte() {
    return 0;
  }
}
