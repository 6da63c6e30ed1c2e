package brut.android.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import R.AppContext;
import platform.AndroidAppContext;

/**
 * The application's Android context and its folder on external storage.
 */
public class Common {

  private Common() {
  }

  /**
   * @return the context of the installed {@link AndroidAppContext}
   */
  public static Context getContext() {
    return ((AndroidAppContext) AppContext.getInstance()).getContext();
  }

  /**
   * Returns the application's folder on external storage, creating it if it is missing.
   *
   * @throws IOException when external storage is not available or the folder can't be made
   */
  public static File getCreateExtAppDir() throws IOException {
    File dir = getContext().getExternalFilesDir(null);
    if (dir == null) {
      throw new IOException("External storage is not available");
    }
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("Can't create " + dir);
    }
    return dir;
  }
}
