package places;

/**
 * A folder of saved places: a group whose children are the places and sub-folders it lists.
 */
public class LocalFolder extends LocalItemGroup {

  public LocalFolder(String id, String[] childIds) {
    super(id, childIds);
  }
}
