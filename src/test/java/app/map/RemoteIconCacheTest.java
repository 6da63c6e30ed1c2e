package app.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteIconCacheTest {

  /** More than four icons are saved whole: a new cache reads back all five. */
  @Test
  public void saveKeepsMoreThanFourIcons() {
    RemoteIconCache cache = new RemoteIconCache(50);
    Hashtable keep = new Hashtable();
    for (long key = 1; key <= 5; key++) {
      cache.addIcon(new byte[] {(byte) key}, key);
      keep.put(new Long(key), new Long(key));
    }
    cache.retainKeys(keep);
    cache.save();

    RemoteIconCache reloaded = new RemoteIconCache(50);
    for (long key = 1; key <= 5; key++) {
      assertArrayEquals(new byte[] {(byte) key}, reloaded.getData(key));
    }
  }

  /** A key without an icon gets a character that draws no cached icon. */
  @Test
  public void aMissingKeysCharacterIsNoCachedIcon() {
    RemoteIconCache cache = new RemoteIconCache(50);
    cache.addIcon(new byte[] {1}, 5);
    assertFalse(cache.canRender(cache.getChar(99)));
  }
}
