package store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A ByteCache that keeps each block in a file of its own in one directory, the app's files
 * directory on a device. The preferences are the block "Preferences". A block is written to a
 * temporary file first and then renamed, so a crash leaves the old block or the new one.
 */
public class FileByteCache extends PreferencesStorage {
  private final File dir;
  private String prefix = "";

  /**
   * @param dir the directory of the blocks; it is made if missing
   */
  public FileByteCache(File dir) {
    this.dir = dir;
    dir.mkdirs();
  }

  /**
   * Keeps the blocks in the directory "blocks" of the app's files directory.
   */
  public FileByteCache(Context context) {
    this(new File(context.getFilesDir(), "blocks"));
  }

  /**
   * Block names may hold any character; file names are their URL encoding.
   */
  private File fileOf(String name) {
    try {
      return new File(dir, URLEncoder.encode(prefix + name, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public synchronized int write(byte[] data, String name) {
    File file = fileOf(name);
    File temp = new File(file.getPath() + ".tmp");
    try {
      FileOutputStream out = new FileOutputStream(temp);
      try {
        out.write(data);
        out.getFD().sync();
      } finally {
        out.close();
      }
      if (!temp.renameTo(file)) {
        temp.delete();
        return -1;
      }
      return data.length;
    } catch (IOException e) {
      temp.delete();
      return -1;
    }
  }

  @Override
  public synchronized byte[] read(String name) {
    File file = fileOf(name);
    if (!file.isFile()) {
      return null;
    }
    try {
      FileInputStream in = new FileInputStream(file);
      try {
        byte[] data = new byte[(int) file.length()];
        int done = 0;
        while (done < data.length) {
          int n = in.read(data, done, data.length - done);
          if (n < 0) {
            return null;
          }
          done += n;
        }
        return data;
      } finally {
        in.close();
      }
    } catch (IOException e) {
      return null;
    }
  }

  @Override
  public synchronized void remove(String name) {
    fileOf(name).delete();
  }

  @Override
  public synchronized void removeByPrefix(String namePrefix) {
    String[] names = dir.list();
    if (names == null) {
      return;
    }
    for (String fileName : names) {
      String name;
      try {
        name = URLDecoder.decode(fileName, "UTF-8");
      } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        continue;
      }
      if (name.startsWith(prefix + namePrefix)) {
        new File(dir, fileName).delete();
      }
    }
  }

  @Override
  public synchronized void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public void close() {
    save();
  }
}
