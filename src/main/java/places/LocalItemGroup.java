package places;

/**
 * A registry entry that holds other entries: the ids of its children, in the order they are
 * listed.
 */
public class LocalItemGroup {

  private final String id;
  private final String[] childIds;

  public LocalItemGroup(String id, String[] childIds) {
    this.id = id;
    this.childIds = childIds;
  }

  public String getId() {
    return id;
  }

  public String[] getChildIds() {
    return childIds;
  }
}
