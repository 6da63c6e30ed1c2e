/*
 * Fills the app-wide remote string table by hand and checks lookups by position, then writes a
 * string block to the store and loads it through a loader; the table is reset to null after each
 * test so no strings carry over.
 */
package app.strings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import R.AppContext;
import app.directions.RemoteStringsLoader;
import app.directions.StringLookup;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Message texts come from the server's table; a missing table or entry gives "". */
@RunWith(RobolectricTestRunner.class)
public class StringTableTest {
  @After
  public void clear() {
    AppContext.getInstance().setRemoteStrings(null);
  }

  @Test
  public void entriesAreReadByPosition() {
    assertEquals("", StringTable.get(3));
    AppContext.getInstance().setRemoteStrings(new String[] {"a", "b", null, "d"});
    assertEquals("d", StringTable.get(3));
    assertEquals("d", StringLookup.lookup(3));
    // A null entry, an index one past the end (4 in a table of four) and a negative index each
    // give the empty string.
    assertEquals("", StringTable.get(2));
    assertEquals("", StringTable.get(4));
    assertEquals("", StringTable.get(-1));
  }

  /** A table already in the block store loads without a request: a count, then the strings. */
  @Test
  public void cachedBlockLoadsIntoTheTable() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // The block holds the count first and then each string as writeUTF encodes it, the layout the
    // loader reads back.
    out.writeInt(2);
    out.writeUTF("Search");
    out.writeUTF("Directions");
    AppContext.getInstance().getStore().writeBlock(bytes.toByteArray(), "RemoteStringsBlock_de");
    RemoteStringsLoader loader = new RemoteStringsLoader("de", "de_v1") {
      @Override
      protected void onFailure(int code) {
        notifyWaiters();
      }
    };
    // The loader reports itself stale before loading; load(false) then reads the stored block
    // rather than sending a request.
    assertTrue(loader.isStale());
    String[] strings = loader.load(false);
    assertArrayEquals(new String[] {"Search", "Directions"}, strings);
    AppContext.getInstance().setRemoteStrings(strings);
    assertEquals("Directions", StringLookup.lookup(1));
  }
}
