package resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import app.directions.RemoteBlockListener;
import java.util.Vector;
import protocol.Response;
import protocol.ResponseListener;

/**
 * A drawable (an icon) loaded by URL with RequestManager.request. Its status goes from LOADING to
 * LOADED, with the drawable, or to FAILED; then its listeners hear of it once.
 */
public class ResourceRequest implements Response, RemoteBlockListener {
  public static final int STATUS_LOADING = 1;
  public static final int STATUS_LOADED = 2;
  public static final int STATUS_FAILED = 3;

  private final Vector listeners = new Vector();
  private int status = STATUS_LOADING;
  private Drawable drawable;

  /**
   * Adds a listener told when the request ends; a request that has ended tells no one.
   */
  public synchronized void addListener(ResponseListener listener) {
    if (status == STATUS_LOADING && !listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  @Override
  public synchronized int getStatus() {
    return status;
  }

  /**
   * The loaded drawable, or null unless the status is LOADED.
   */
  public synchronized Drawable getDrawable() {
    return drawable;
  }

  /**
   * Takes the fetched bytes (null when nothing was fetched): bytes that decode to an image make
   * the request LOADED, anything else FAILED. Only the first answer counts.
   */
  @Override
  public void onBlockReceived(String key, byte[] block) {
    Vector told;
    synchronized (this) {
      if (status != STATUS_LOADING) {
        return;
      }
      Bitmap bitmap = block == null ? null : BitmapFactory.decodeByteArray(block, 0, block.length);
      if (bitmap != null) {
        drawable = new BitmapDrawable(bitmap);
        status = STATUS_LOADED;
      } else {
        status = STATUS_FAILED;
      }
      told = (Vector) listeners.clone();
      listeners.removeAllElements();
    }
    for (int i = 0; i < told.size(); i++) {
      ((ResponseListener) told.elementAt(i)).onResponse(this);
    }
  }
}
