/*
 * Identifies a friend's marker by account id and item type; the tag and the image set through
 * Appearance let FriendAvatarLoader reuse a resolved avatar.
 */
package friends;

import app.map.Appearance;

public class FriendKey extends Appearance {

  final Long key;

  private final int type;

  String tag;

  public FriendKey(long accountId, int itemType) {
    key = new Long(accountId);
    type = itemType;
  }

  /**
   * The type is -1 when none is given.
   */
  public FriendKey(Long accountId) {
    this(accountId, -1);
  }

  public FriendKey(Long accountId, int itemType) {
    key = accountId;
    type = itemType;
  }

  public Long getKey() {
    return key;
  }

  public int getType() {
    return type;
  }

}
