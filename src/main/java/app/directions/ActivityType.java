package app.directions;

/**
 * The type of an activity record (ActivityRecord.getType): its kind code.
 */
public class ActivityType {
  private final int code;

  public ActivityType(final int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
