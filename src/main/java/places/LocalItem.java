package places;

import app.layers.LayerSettings;
import proto.ProtoMessage;

/**
 * One entry of the local item registry: a category, a saved place, a folder, a map layer or a
 * separator row, or the name of a recent search. Entries are looked up by id; rows show the title, or the name
 * when the title is empty.
 */
public class LocalItem {

  /** The stored message keeps the name at this tag. */
  private static final int NAME_TAG = 1;

  private final String id;
  private final String name;
  private final String title;
  private final int iconId;
  private final boolean separator;
  private final boolean favorite;
  /** The layer's settings when the entry is a map layer, else null. */
  private final LayerSettings settings;

  /**
   * @param id         the registry id
   * @param name       the name, also the query a pick searches for
   * @param title      the shown title; empty to show the name
   * @param iconId     the icon id, -1 for no icon
   * @param separator  true for a separator row
   * @param favorite   true for a favorite place
   */
  public LocalItem(String id, String name, String title, int iconId, boolean separator,
      boolean favorite) {
    this(id, name, title, iconId, separator, favorite, null);
  }

  /**
   * @param settings  the layer's settings when the entry is a map layer, else null
   */
  public LocalItem(String id, String name, String title, int iconId, boolean separator,
      boolean favorite, LayerSettings settings) {
    this.id = id;
    this.name = name;
    this.title = title;
    this.iconId = iconId;
    this.separator = separator;
    this.favorite = favorite;
    this.settings = settings;
  }

  /** An entry that is only a name, as a recent search is; the name is its id. */
  public LocalItem(String name) {
    this(name, name, "", -1, false, false);
  }

  /** Reads an entry written by {@link #toProto}. */
  public LocalItem(ProtoMessage message) {
    this(message.getString(NAME_TAG));
  }

  /** The entry as a stored message: its name. */
  public ProtoMessage toProto() {
    ProtoMessage message = new ProtoMessage(null);
    message.setString(NAME_TAG, name);
    return message;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public int getIconId() {
    return iconId;
  }

  public boolean isSeparator() {
    return separator;
  }

  public boolean isFavorite() {
    return favorite;
  }

  /** True when the entry is a map layer; other entries of the layers' tree are its groups. */
  public boolean hasSettings() {
    return settings != null;
  }

  public LayerSettings getSettings() {
    return settings;
  }

  /** Entries with the same id and name are equal. */
  @Override
  public boolean equals(Object other) {
    if (!(other instanceof LocalItem)) {
      return false;
    }
    LocalItem item = (LocalItem) other;
    return equal(id, item.id) && equal(name, item.name);
  }

  @Override
  public int hashCode() {
    return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
  }

  private static boolean equal(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }
}
