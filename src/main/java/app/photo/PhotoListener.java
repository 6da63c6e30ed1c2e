/*
 * Receives loaded photos: single entries, keys without images, or a whole list.
 */
package app.photo;

import java.util.Vector;

public interface PhotoListener {

  void onEntry(PhotoEntry entry);

  void onKey(PhotoKey key);

  void onList(Vector list);
}
