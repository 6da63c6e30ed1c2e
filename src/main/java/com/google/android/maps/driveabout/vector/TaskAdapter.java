/*
 * LRU cache of IconTexture values that calls release on each texture as the cache evicts it.
 */
package com.google.android.maps.driveabout.vector;

import app.core.LruCache;

public class TaskAdapter extends LruCache {

  public TaskAdapter(int size) {
    super(size);
  }
  
  public void execute(Object key, IconTexture value) {
    value.release();
  }

  @Override
  public void onEntryEvicted(Object key, Object value) {
    execute(key, (IconTexture) value);
  }

}
