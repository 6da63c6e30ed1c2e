/*
 * Names is a minimal PersistentList storing strings as a count then UTF entries; the test checks
 * that a new list of the same name reads what the first saved, is the one lookup returns, and that
 * another name starts empty.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A list is read from the block store once, written back by save, and found by its name. */
@RunWith(RobolectricTestRunner.class)
public class PersistentListTest {
  static class Names extends PersistentList {
    Names(String name) {
      super(name, 3);
    }

    @Override
    public String getItemName(int index) {
      return (String) items.elementAt(index);
    }

    @Override
    protected void readItems(DataInputStream in) throws IOException {
      // Clearing first keeps a reread from appending to items already held.
      items.removeAllElements();
      for (int n = in.readInt(); n > 0; n--) {
        items.addElement(in.readUTF());
      }
    }

    @Override
    protected void writeItems(DataOutputStream out) throws IOException {
      out.writeInt(items.size());
      for (int i = 0; i < items.size(); i++) {
        out.writeUTF(getItemName(i));
      }
    }

    void add(String name) {
      // Loading before the add makes save write the stored entries plus the new one, not the new
      // one alone.
      ensureLoaded();
      items.addElement(name);
      save();
    }
  }

  @Test
  public void savedEntriesAreReadBackByTheNextListOfThatName() {
    Names first = new Names("recent");
    assertEquals(0, first.size());
    first.add("Paris");
    first.add("Rome");

    Names second = new Names("recent");
    // lookup gives the second list, the one built last under that name.
    assertSame(second, PersistentList.lookup("recent"));
    assertEquals(2, second.size());
    assertEquals("Rome", second.getItemName(1));
    assertEquals(0, new Names("other").size());
  }
}
