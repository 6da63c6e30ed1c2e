package images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.directions.RemoteBlockListener;
import java.util.Vector;

/**
 * An image loaded by URL. It is incomplete until the image's bytes arrive (or the load fails);
 * then it decodes them once and tells its listeners.
 */
public class ImageResponse implements RemoteBlockListener {
  private final Vector listeners = new Vector();
  private boolean complete;
  private int length;
  private Bitmap bitmap;

  /**
   * Adds a listener told when the image is complete; a complete response tells no one.
   */
  public synchronized void addListener(ImageListener listener) {
    if (!complete && !listeners.contains(listener)) {
      listeners.addElement(listener);
    }
  }

  public synchronized boolean isComplete() {
    return complete;
  }

  /**
   * How many bytes of image arrived: 0 while loading and when nothing was fetched.
   */
  public synchronized int getLength() {
    return length;
  }

  /**
   * The decoded image, or null while loading or when the bytes were not an image.
   */
  public synchronized Bitmap getBitmap() {
    return bitmap;
  }

  /**
   * Takes the fetched bytes (null when nothing was fetched), completes the response and tells the
   * listeners. Only the first answer counts.
   */
  @Override
  public void onBlockReceived(String key, byte[] block) {
    Vector told;
    synchronized (this) {
      if (complete) {
        return;
      }
      if (block != null) {
        length = block.length;
        bitmap = BitmapFactory.decodeByteArray(block, 0, block.length);
      }
      complete = true;
      told = (Vector) listeners.clone();
      listeners.removeAllElements();
    }
    for (int i = 0; i < told.size(); i++) {
      ((ImageListener) told.elementAt(i)).onImageLoaded(this);
    }
  }
}
