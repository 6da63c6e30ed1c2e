/*
 * Writes a category definition into the registry's store block and checks the tree
 * LocalItemRegistry builds from it. The checks cover folders and leaves, separators, entries
 * reachable from __ROOT, and settings attached through a layer. The test also shows that the
 * loaded tree is kept until setActive(false).
 */
package places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import R.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/** The registry's tree comes from the stored category definition. */
@RunWith(RobolectricTestRunner.class)
public class LocalItemRegistryTest {

  /**
   * A group row is an id followed by its child ids (message field 5). An entry row is an id and an
   * optional label (field 6). A non-null layerId adds a layer (field 7) whose id names the entry
   * that gets settings.
   */
  private static void store(String[][] groups, String[][] entries, String layerId) throws Exception {
    ProtoMessage definition = new ProtoMessage(MessageDescriptors.categoryDefinition);
    definition.setInt(1, 1);
    for (String[] group : groups) {
      ProtoMessage g = definition.addMessage(5);
      g.setString(1, group[0]);
      for (int i = 1; i < group.length; i++) {
        g.addString(2, group[i]);
      }
      definition.addMessage(5, g);
    }
    for (String[] entry : entries) {
      ProtoMessage e = definition.addMessage(6);
      e.setString(2, entry[0]);
      // An id-only row leaves the label unset, as for "sep", which the test expects to be a
      // separator.
      if (entry.length > 1) {
        e.setString(3, entry[1]);
      }
      definition.addMessage(6, e);
    }
    if (layerId != null) {
      ProtoMessage layer = definition.addMessage(7);
      layer.setString(1, layerId);
      layer.setString(2, "Layer");
      definition.addMessage(7, layer);
    }
    AppContext.getInstance().getStore().write(definition.toByteArray(), LocalItemRegistry.BLOCK);
  }

  @Test
  public void treeRulesFollowTheGroups() throws Exception {
    // __ROOT reaches food and sep, and food reaches pizza; nothing on that path names loop, so
    // lost is off the tree.
    store(new String[][] {{"__ROOT", "food", "sep"}, {"food", "pizza"}, {"loop", "loop", "lost"}},
        new String[][] {{"food", "Food"}, {"sep"}, {"pizza", "Pizza"}, {"lost", "Lost"},
            {"traffic", "Traffic"}},
        "traffic");
    LocalItemRegistry registry = LocalItemRegistry.getInstance();
    registry.reload();

    assertFalse(registry.isLeaf("food"));
    assertTrue(registry.isLeaf("pizza"));
    assertTrue(registry.getItem("sep").isSeparator());
    assertFalse(registry.getItem("food").isSeparator());
    // Reached through a subgroup; an entry only in a group off the tree is not.
    assertTrue(registry.isVisible("pizza"));
    assertFalse(registry.isVisible("lost"));
    assertTrue(registry.getItem("traffic").hasSettings());
    assertFalse(registry.getItem("food").hasSettings());
    assertEquals(1, registry.getSettingsList().size());
    assertEquals(-1, registry.getSelectedIconId(5));

    // Held until released: a changed definition shows only after setActive(false).
    store(new String[][] {{"__ROOT"}}, new String[][] {}, null);
    // These are still the five entries of the first definition.
    assertEquals(5, registry.getItems().size());
    registry.setActive(false);
    assertNull(registry.getItem("food"));
    // The rebuilt root has no children.
    assertEquals(0, registry.getFolder("__ROOT").getChildIds().length);
  }
}
