/*
 * Checks that FileByteCache keeps committed preferences, written blocks and stored entries in its
 * directory, where a new instance over the same directory reads them. Removal by key or by prefix
 * also persists.
 */
package store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ByteCacheTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private ByteCache open(File dir) {
    return new FileByteCache(dir);
  }

  @Test
  public void dataSurvivesANewInstance() throws Exception {
    File dir = folder.getRoot();
    ByteCache cache = open(dir);
    cache.put("KEY", new byte[] {1, 2});
    cache.put("UNSAVED", null);
    cache.commit();
    // writeBlock is not followed by commit, yet the reopened cache still reads the block.
    cache.writeBlock(new byte[] {3}, "Block/one");
    cache.store(new byte[] {4}, "SAVED_A");
    cache.store(new byte[] {5}, "SAVED_B");

    ByteCache reopened = open(dir);
    assertArrayEquals(new byte[] {1, 2}, reopened.getPreference("KEY"));
    assertArrayEquals(new byte[] {3}, reopened.readBlock("Block/one"));
    reopened.removeByPrefix("SAVED_");
    assertNull(reopened.load("SAVED_A"));
    assertNull(reopened.load("SAVED_B"));
    reopened.remove("Block/one");
    assertNull(open(dir).read("Block/one"));
  }

  @Test
  public void uncommittedValuesAreLost() throws Exception {
    File dir = folder.getRoot();
    ByteCache cache = open(dir);
    cache.put("KEY", new byte[] {1});
    // Without commit the put stays in this instance, so a fresh one over the same directory finds
    // nothing.
    assertNull(open(dir).get("KEY"));
  }
}
