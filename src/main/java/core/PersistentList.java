package core;

import R.AppContext;
import R.Log2;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import store.ByteCache;

/**
 * A list kept in the application's block store under its name, read on first use and written
 * back by save. One list exists per name: a new list registers itself, and lookup finds it.
 */
public abstract class PersistentList {
  private static final Hashtable lists = new Hashtable();

  /** The entries, oldest first. */
  protected final Vector items = new Vector();
  /** The most entries the list keeps. */
  protected final int capacity;
  private final String name;
  private boolean loaded;

  protected PersistentList(String name, int capacity) {
    this.name = name;
    this.capacity = capacity;
    lists.put(name, this);
  }

  /** The list registered under this name, or null. */
  protected static PersistentList lookup(String name) {
    return (PersistentList) lists.get(name);
  }

  /** The text shown for the entry at this index. */
  public abstract String getItemName(int index);

  /** Replaces the entries with those read from a stored block. */
  protected abstract void readItems(DataInputStream in) throws IOException;

  protected abstract void writeItems(DataOutputStream out) throws IOException;

  public int size() {
    ensureLoaded();
    return items.size();
  }

  /** Reads the stored block once; a missing or unreadable block leaves the list empty. */
  protected void ensureLoaded() {
    if (loaded) {
      return;
    }
    loaded = true;
    byte[] data = store().read(name);
    if (data == null) {
      return;
    }
    try {
      readItems(new DataInputStream(new ByteArrayInputStream(data)));
    } catch (IOException e) {
      Log2.logException("PL", e);
      items.removeAllElements();
    }
  }

  /** Writes the entries to the store under the list's name. */
  protected void save() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      writeItems(new DataOutputStream(bytes));
    } catch (IOException e) {
      Log2.logException("PL", e);
      return;
    }
    store().write(bytes.toByteArray(), name);
  }

  private static ByteCache store() {
    return AppContext.getInstance().getStore();
  }
}
