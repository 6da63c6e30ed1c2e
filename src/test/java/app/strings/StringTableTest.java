package app.strings;

import static org.junit.Assert.assertEquals;

import R.AppContext;
import app.directions.StringLookup;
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
    assertEquals("", StringTable.get(2));
    assertEquals("", StringTable.get(4));
    assertEquals("", StringTable.get(-1));
  }
}
