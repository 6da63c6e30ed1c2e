package app.speech;

public class PredefinedMessage extends VoiceMessage {

  /**
   * These values are the map keys in CannedSpeechBundle and the results of VoiceMessage.parseType.
   * They must stay non-negative because -1 means unknown and negatives are dropped.
   */
  public static final int THEN = 0;
  public static final int GPS_LOST = 1;
  public static final int DATA_LOST = 2;
  public static final int NAVIGATION_RESUMED = 3;
  public static final int PLEASE_DESCRIBE_PROBLEM = 4;
  public static final int ARRIVED = 5;
  public static final int WILL_ARRIVE = 6;
  public static final int DESTINATION_ON_LEFT = 7;
  public static final int DESTINATION_ON_RIGHT = 8;
  public static final int DESTINATION_WILL_BE_ON_LEFT = 9;
  public static final int DESTINATION_WILL_BE_ON_RIGHT = 10;
  public static final int GENERIC_CONTINUE = 11;

  // Type of the predefined message
  private final int type;

  /**
   * Constructs a PREDEFINED message
   *
   * @param type the message type
   */
  public PredefinedMessage(int type) {
    this.type = type;
  }

  /**
   * Returns the type used to look up the sound file in the speech bundle
   */
  public int getType() {
    return type;
  }

  @Override
  public boolean equals(Object that) {
    return (that instanceof PredefinedMessage)
        ? (((PredefinedMessage) that).type == type) : false;
  }

  @Override
  public int hashCode() {
    return type;
  }

  @Override
  public String toString() {
    // Prints the numeric type, not its name.
    return "<predefined_message type=\"" + type + "\">";
  }
}
