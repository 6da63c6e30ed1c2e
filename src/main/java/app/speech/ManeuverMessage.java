package app.speech;

/**
 * A message whose sound is looked up by the id attribute of maneuver_message.
 */
public class ManeuverMessage extends VoiceMessage {

  // The message ID for the file bundle
  private final int id;

  /**
   * Constructs new MANEUVER message
   *
   * @param id the message identifier in the speech bundle
   */
  public ManeuverMessage(int id) {
    this.id = id;
  }

  /**
   * Returns the ID used to look up the sound file in the speech bundle
   */
  public int getId() {
    return id;
  }

  @Override
  public boolean equals(Object that) {
    // Equality and hashCode depend on id alone.
    return (that instanceof ManeuverMessage)
        ? (((ManeuverMessage)that).id == id) : false;
  }

  @Override
  public int hashCode() {
    return id;
  }

  @Override
  public String toString() {
    // Mirrors the XML element form; it appears in log messages about missing sounds.
    return "<maneuver_message id=\"" + id + "\">";
  }
}
