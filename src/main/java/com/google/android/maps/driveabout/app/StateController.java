package com.google.android.maps.driveabout.app;

import java.io.IOException;

/**
 * Controls a displayed state.
 */
interface StateController {

  public int getCount();

  /**
   * Updates the current index.
   */
  public void setIndex(int index);

  public void setName(String name);

  /**
   * Refreshing can fail with IOException; callers must handle it.
   */
  public void refresh()
      throws IOException;

  public void setLevel(int level);

  public void cancel();

  public void setOffset(int offset);

  public void clear();

  public void show();

  public void dismiss();
}
