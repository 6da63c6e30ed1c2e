/*
 * Wraps a distance as a voice message whose equality and hash come from the distance alone, so two
 * messages for the same distance are interchangeable as keys.
 */
package app.speech;

/** Track distance updates for speech generation. */
public class DistanceMessage extends VoiceMessage {
  private final int distance;

  public DistanceMessage(int distance) {
    this.distance = distance;
  }

  public int getDistance() {
    return distance;
  }

  @Override public boolean equals(Object obj) {
    return (obj instanceof DistanceMessage)
        ? ((DistanceMessage)obj).distance == distance : false;
  }

  @Override public int hashCode() {
    return distance;
  }

  /**
   * For a distance of 250 this yields <distance_message distance="250">.
   */
  @Override public String toString() {
    return "<distance_message distance=\"" + distance + "\">";
  }
}
