package common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import R.AppContext;
import store.ByteCache;

/**
 * Keeps a value in the installed context's store, written with writeUTF, where
 * R.ErrorLog.readString reads it back, also after a restart.
 */
public final class StoreWriter {

  private StoreWriter() {
  }

  /** Stores value under key and saves the store. */
  public static void writeString(String key, String value) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      new DataOutputStream(bytes).writeUTF(value);
    } catch (IOException e) {
      // Writing to memory does not fail.
      throw new IllegalStateException(e);
    }
    ByteCache store = AppContext.getInstance().getStore();
    store.put(key, bytes.toByteArray());
    store.save();
  }
}
