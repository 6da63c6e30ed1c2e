package app.speech;

/**
 * Pseudo interface for the messages that we can create sound files from
 */
public class VoiceMessage {
  /**
   * Package-access constructor, ensures that all messages start from a single
   * root, which is this class
   */
  VoiceMessage() {}

  /**
   * These strings must equal the type attribute of predefined_message in messages.xml exactly,
   * including case.
   */
  private static final String THEN = "THEN";
  private static final String GPS_LOST = "GPS_LOST";
  private static final String DATA_LOST = "DATA_LOST";
  private static final String NAVIGATION_RESUMED = "NAVIGATION_RESUMED";
  private static final String PLEASE_DESCRIBE_PROBLEM = "PLEASE_DESCRIBE_PROBLEM";
  private static final String ARRIVED = "ARRIVED";
  private static final String WILL_ARRIVE = "WILL_ARRIVE";
  private static final String DESTINATION_ON_LEFT = "DESTINATION_ON_LEFT";
  private static final String DESTINATION_ON_RIGHT = "DESTINATION_ON_RIGHT";
  private static final String DESTINATION_WILL_BE_ON_LEFT = "DESTINATION_WILL_BE_ON_LEFT";
  private static final String DESTINATION_WILL_BE_ON_RIGHT = "DESTINATION_WILL_BE_ON_RIGHT";
  private static final String GENERIC_CONTINUE = "GENERIC_CONTINUE";

  /**
   * Parses the string into one of the {@link PredefinedMessage} types
   *
   * @param syntax the string syntax for a message type
   * @return a {@link PredefinedMessage} type if it can be parsed or -1
   */
  public static int parseType(String syntax) {
    // A null or unknown syntax yields -1. A new type needs a constant here and a matching value in
    // PredefinedMessage.
    return (THEN.equals(syntax)) ? PredefinedMessage.THEN
        : (GPS_LOST.equals(syntax)) ? PredefinedMessage.GPS_LOST
            : (DATA_LOST.equals(syntax)) ? PredefinedMessage.DATA_LOST
                : (NAVIGATION_RESUMED.equals(syntax)) ? PredefinedMessage.NAVIGATION_RESUMED
                    : (PLEASE_DESCRIBE_PROBLEM.equals(syntax)) ? PredefinedMessage.PLEASE_DESCRIBE_PROBLEM
                        : (ARRIVED.equals(syntax)) ? PredefinedMessage.ARRIVED
                            : (WILL_ARRIVE.equals(syntax)) ? PredefinedMessage.WILL_ARRIVE
                                : (DESTINATION_ON_LEFT.equals(syntax)) ? PredefinedMessage.DESTINATION_ON_LEFT
                                    : (DESTINATION_ON_RIGHT.equals(syntax)) ? PredefinedMessage.DESTINATION_ON_RIGHT
                                        : (DESTINATION_WILL_BE_ON_LEFT.equals(syntax)) ? PredefinedMessage.DESTINATION_WILL_BE_ON_LEFT
                                            : (DESTINATION_WILL_BE_ON_RIGHT.equals(syntax)) ? PredefinedMessage.DESTINATION_WILL_BE_ON_RIGHT
                                                : (GENERIC_CONTINUE.equals(syntax)) ? PredefinedMessage.GENERIC_CONTINUE
                                                    : -1;
  }

  /**
   * Convenience method for combining two messages
   */
  public static VoiceMessage combine(VoiceMessage msg1, VoiceMessage msg2) {
    // Returns null if any part is missing, so callers can combine optional parts without checking
    // each.
    if (msg1 == null || msg2 == null) {
      return null;
    }
    // The compositor flattens composite arguments. combine(combine(a, b), c) yields the parts [a,
    // b, c].
    MessageCompositor compositor = new MessageCompositor();
    compositor.add(msg1);
    compositor.add(msg2);
    return compositor.build();
  }

  /**
   * Convenience method for combining three messages
   */
  public static VoiceMessage combine(VoiceMessage msg1, VoiceMessage msg2,
      VoiceMessage msg3) {
    // Same null rule as the two-argument form.
    if (msg1 == null || msg2 == null || msg3 == null) {
      return null;
    }
    MessageCompositor compositor = new MessageCompositor();
    compositor.add(msg1);
    compositor.add(msg2);
    compositor.add(msg3);
    return compositor.build();
  }
}
