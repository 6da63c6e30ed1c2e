/*
 * Loads a string table for one prefix. The bytes come from the ByteCache block saved earlier or,
 * when forced or absent, from a queued RemoteBlockRequest, with the caller blocked until the block
 * or a failure arrives. A fetched block is saved together with the remote name as its version,
 * which isStale compares against. The bytes are then decoded by UrlEncoder and read by
 * AppContext.readStrings. A waiting load only returns null after notifyWaiters sets failed, so
 * subclasses release it from onFailure.
 */
package app.directions;

import R.AppContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import net.Event;
import net.Listener;
import net.RequestQueue;
import store.ByteCache;
import store.UrlEncoder;

public abstract class RemoteStringsLoader implements Listener, RemoteBlockListener {
  private final String prefix;
  private final String remoteName;
  private final ByteCache store;
  private final Object lock;
  private byte[] data;
  private boolean failed;

  public RemoteStringsLoader(String prefix, String remoteName) {
    this.lock = new Object();
    this.store = AppContext.getInstance().getStore();
    this.prefix = prefix;
    this.remoteName = remoteName;
  }

  /**
   * Stores the remote name, as modified UTF-8, as the version marker, then the block itself under
   * its own key.
   */
  private void saveVersion(byte[] data) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(os);

    byte[] key;
    try {
      dos.writeUTF(this.remoteName);
      key = os.toByteArray();
      dos.close();
    } catch (IOException e) {
      throw new RuntimeException(this.remoteName + ": " + e.getMessage());
    }

    this.store.put("RemoteStringsVersionPref_" + this.prefix, key);
    this.store.commit();
    if(this.store.writeBlock(data, "RemoteStringsBlock_" + this.prefix) <= 0) {
    }
  }

  private byte[] readCachedBlock() {
    return this.store.readBlock("RemoteStringsBlock_" + this.prefix);
  }

  protected abstract void onFailure(int code);

  @Override
  public void requestFailed(int packetType, boolean success, String packetSourceName) {
    // Only a successful packet of type 3 passes; every other type or outcome goes to onFailure
    // with the packet type as its code.
    boolean isBlockResponse = packetType == 3 && success;
    if(!isBlockResponse) {
      this.onFailure(packetType);
    }
  }

  @Override
  public void requestStarted(Event packetEvent) {
  }

  @Override
  public void requestFinished(Event packetEvent) {
  }

  public boolean isStale() {
    byte[] version = this.store.get("RemoteStringsVersionPref_" + this.prefix);
    boolean stale;
    // Nothing saved yet means stale; otherwise stale exactly when the saved remote name differs
    // from this loader's.
    if(version == null) {
      return true;
    }

    ByteArrayInputStream is = new ByteArrayInputStream(version);
    DataInputStream dis = new DataInputStream(is);

    String remoteName;
    try {
      remoteName = dis.readUTF();
      dis.close();
    } catch (IOException e) {
      throw new RuntimeException(this.remoteName + ": " + e.getMessage());
    }

    stale = !remoteName.equals(this.remoteName);
    return stale;
  }

  public String[] load(boolean forceRemote) {
    if(!forceRemote) {
      this.data = this.readCachedBlock();
    }

    if(this.data == null || forceRemote) {
      this.data = null;
      this.failed = false;
      RemoteBlockRequest request = new RemoteBlockRequest(this.remoteName, this);
      RequestQueue.getInstance().add(request);

      // Blocks the calling thread, so onBlockReceived has to arrive on another thread; interrupts
      // are swallowed and the wait resumes.
      synchronized (this.lock) {
        while (this.data == null && !this.failed) {
          try {
            this.lock.wait();
          } catch (InterruptedException e) {
          }
        }
      }

      if(this.failed) {
        return null;
      }

      saveVersion(this.data);
    }

    DataInput decompressed = UrlEncoder.toDataInput(this.data);
    try {
      return AppContext.readStrings(this.prefix, decompressed, true);
    } catch (IOException e) {
      throw new RuntimeException(this.remoteName + ": " + e.getMessage());
    }
  }

  @Override
  public void onBlockReceived(String key, byte[] block) {
    // A null block leaves data null, so the notify below wakes load only to wait again unless
    // onFailure has called notifyWaiters.
    if(block != null) {
      this.data = block;
    } else {
      this.onFailure(6);
    }

    synchronized(this.lock) {
      this.lock.notifyAll();
    }
  }

  protected void notifyWaiters() {
    this.failed = true;
    synchronized(this.lock) {
      this.lock.notifyAll();
    }
  }
}
