package friends;

import view.FriendsLayer;

/**
 * Mutable view state for the friends screen: status, timestamp, search text, a verified flag, the
 * current section mode and one slot index per section. Values are only held; nothing here checks
 * them.
 */
public class SessionState  {

  private byte status = 0;

  private long timestamp = -1;

  private String token;

  private boolean verified;

  private int mode = FriendsLayer.SECTION_FRIENDS;

  /**
   * One entry per section, indexed by mode; the constructor sets each to -1.
   */
  private int[] slots = new int[FriendsLayer.SECTION_COUNT];

  private int index = -1;

  private int count;

  public SessionState() {
    for(int i = 0; i < FriendsLayer.SECTION_COUNT; i++)
      slots[i] = -1;
  }

  public byte getStatus() {
    return status;
  }

  public void setStatus(byte status) {
    this.status = status;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setSlot(int mode, int index) {
    // The mode must lie from 0 to SECTION_COUNT - 1, or the array access throws.
    slots[mode] = index;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public void setSearchText(String token) {
    this.token = token;
  }

  public void setVerified(boolean verified) {
    this.verified = verified;
  }

  /**
   * Same as setVerified: the history screen sets the flag while its note dialog is up, and the
   * dialog's callback clears it through this name.
   */
  public void setBusy(boolean busy) {
    setVerified(busy);
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public int[] getSlots() {
    // Returns the internal array, so writes by the caller change this state directly.
    return slots;
  }

  public boolean isVerified() {
    return verified;
  }

}
