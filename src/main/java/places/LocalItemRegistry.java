package places;

import R.AppContext;
import app.directions.ImageSource;
import app.layers.LayerSettings;
import app.map.RemoteIconCache;
import app.map.UIHelper;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;
import store.ByteCache;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The categories, saved places and map layers the browsers list: one category definition
 * (categoryDefinition) kept in the application's store. Its groups (field 5, a key and the ids of
 * its children) make the tree: "__ROOT" is the top of the categories and places, "__LAYERS" the top
 * of the layers. Its entries (field 6) are the rows; an entry whose id is also the id of a layer
 * definition (field 7) is that layer. Its icons (field 8) go into the layers' icon cache under
 * their ids.
 *
 * <p>The tables are read on the first look-up and kept while the registry is active; a browser
 * deactivates it when it closes, which lets them go until the next look-up.
 */
public class LocalItemRegistry {

  /** The store block that keeps the category definition. */
  static final String BLOCK = "SAVED_CATEGORY_DATA_BLOCK";

  /** The group every category and saved place hangs from. */
  static final String ROOT = "__ROOT";

  private static LocalItemRegistry instance;

  /** Group id to LocalFolder. */
  private Hashtable groups = new Hashtable();

  /** Entry id to LocalItem. */
  private Hashtable items = new Hashtable();

  /** The entries in the definition's order. */
  private Vector itemList = new Vector();

  /** The layers' settings in the definition's order. */
  private Vector settingsList = new Vector();

  /** Icon id to the id the icon's selected image is kept under. */
  private Hashtable selectedIcons = new Hashtable();

  /** True while the tables hold the stored definition. */
  private boolean active;

  public static synchronized LocalItemRegistry getInstance() {
    if (instance == null) {
      instance = new LocalItemRegistry();
    }
    return instance;
  }

  /** The icons of the entries and groups, looked up by icon id. */
  public RemoteIconCache getIconCache() {
    return UIHelper.getInstance().getLayerSet();
  }

  /** Reads the stored definition now. */
  public synchronized void reload() {
    load();
  }

  /** Reads the stored definition again if it is held; else the next look-up reads it. */
  public synchronized void refresh() {
    if (active) {
      load();
    }
  }

  /**
   * Reads the stored definition if it is not held, or lets the tables go until the next look-up.
   */
  public synchronized void setActive(boolean active) {
    if (!active) {
      clear();
      this.active = false;
    } else if (!this.active) {
      load();
    }
  }

  /** @return the group with this id, or null */
  public LocalItemGroup getGroup(String id) {
    return getFolder(id);
  }

  /** @return the group with this id, or null */
  public synchronized LocalFolder getFolder(String id) {
    use();
    return (LocalFolder) groups.get(id);
  }

  /** @return the entry with this id, or null */
  public synchronized LocalItem getItem(String id) {
    use();
    return (LocalItem) items.get(id);
  }

  /** @return every entry, in the definition's order */
  public synchronized Vector getItems() {
    use();
    return itemList;
  }

  /** @return the settings of every layer, in the definition's order */
  public synchronized Vector getSettingsList() {
    use();
    return settingsList;
  }

  /** An entry is a leaf when no group has its id, so it opens no further list. */
  public synchronized boolean isLeaf(String id) {
    use();
    return !groups.containsKey(id);
  }

  /** An entry is visible when it can be reached from "__ROOT" through the groups. */
  public synchronized boolean isVisible(String id) {
    use();
    return reaches(ROOT, id, new Hashtable());
  }

  /** @return the id the selected image of this icon is kept under, or -1 when it has none */
  public synchronized int getSelectedIconId(int iconId) {
    use();
    Integer selected = (Integer) selectedIcons.get(new Integer(iconId));
    return selected == null ? -1 : selected.intValue();
  }

  private boolean reaches(String groupId, String id, Hashtable seen) {
    LocalFolder group = (LocalFolder) groups.get(groupId);
    if (group == null || seen.containsKey(groupId)) {
      return false;
    }
    seen.put(groupId, groupId);
    String[] children = group.getChildIds();
    for (int i = 0; i < children.length; i++) {
      if (children[i].equals(id) || reaches(children[i], id, seen)) {
        return true;
      }
    }
    return false;
  }

  /** A look-up reads the stored definition first if it is not held. */
  private void use() {
    if (!active) {
      load();
    }
  }

  private void clear() {
    groups = new Hashtable();
    items = new Hashtable();
    itemList = new Vector();
    settingsList = new Vector();
    selectedIcons = new Hashtable();
  }

  /** Replaces the tables with the stored definition's; a missing or unreadable one leaves none. */
  private void load() {
    active = true;
    clear();
    ByteCache store = AppContext.getInstance().getStore();
    byte[] data = store.read(BLOCK);
    if (data == null) {
      return;
    }
    ProtoMessage definition = new ProtoMessage(MessageDescriptors.categoryDefinition);
    try {
      definition.parse(data);
    } catch (IOException e) {
      return;
    }
    for (int i = 0; i < definition.getCount(5); i++) {
      ProtoMessage group = definition.getMessage(5, i);
      String[] children = new String[group.getCount(2)];
      for (int j = 0; j < children.length; j++) {
        children[j] = group.getString(2, j);
      }
      groups.put(group.getString(1), new LocalFolder(group.getString(1), children));
    }
    Hashtable layers = new Hashtable();
    for (int i = 0; i < definition.getCount(7); i++) {
      LayerSettings settings = readSettings(definition.getMessage(7, i));
      settingsList.addElement(settings);
      layers.put(settings.getId(), settings);
    }
    for (int i = 0; i < definition.getCount(6); i++) {
      ProtoMessage entry = definition.getMessage(6, i);
      String id = entry.getString(2);
      String name = entry.has(3) ? entry.getString(3) : "";
      String title = entry.has(4) ? entry.getString(4) : "";
      // An entry with nothing to show is a separator row.
      boolean separator = name.length() == 0 && title.length() == 0;
      LocalItem item = new LocalItem(id, name, title, entry.has(6) ? entry.getInt(6) : -1,
          separator, false, (LayerSettings) layers.get(id));
      items.put(id, item);
      itemList.addElement(item);
    }
    int iconCount = definition.getCount(8);
    if (iconCount > 0) {
      RemoteIconCache icons = getIconCache();
      for (int i = 0; i < iconCount; i++) {
        ProtoMessage icon = definition.getMessage(8, i);
        int iconId = icon.getInt(9);
        icons.addIcon(icon.getBytes(10), iconId);
        // The selected image goes under the negated id, a key the cache keeps out of its own
        // saved icons.
        if (icon.has(11)) {
          icons.addIcon(icon.getBytes(11), -iconId);
          selectedIcons.put(new Integer(iconId), new Integer(-iconId));
        }
      }
    }
  }

  /** A layer definition's id (1), name (2) and icons (17). */
  private static LayerSettings readSettings(ProtoMessage layer) {
    ImageSource[] icons = new ImageSource[layer.getCount(17)];
    for (int i = 0; i < icons.length; i++) {
      icons[i] = new ImageSource(layer.getRepeatedBytes(17, i));
    }
    return new LayerSettings(layer.getString(1), layer.has(2) ? layer.getString(2) : "", null,
        false, icons, 0);
  }
}
