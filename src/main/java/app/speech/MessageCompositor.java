package app.speech;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Artifact solely for building CompositeMessages
 */

class MessageCompositor {

  /**
   * Holds the flat list of parts for the composite being built.
   */
  private final ArrayList messages;

  /**
   * Creates new message compositor for subsequent construction of the
   * {@link CompositeMessage}
   */
  public MessageCompositor() {
    this.messages = new ArrayList();
  }

  /**
   * Builds the {@link VoiceMessage} by compositing message parts added to this
   * object
   */
  public VoiceMessage build() {
    // May be called repeatedly; each call builds a new message from the current parts, and none
    // gives an empty composite.
    return new CompositeMessage((VoiceMessage[]) messages
        .toArray(new VoiceMessage[messages.size()]));
  }

  /**
   * Add the {@link VoiceMessage} to the composite message
   *
   * @param msg message to add, cannot be null
   */
  public void add(VoiceMessage msg) {
    // A composite argument is spliced in part by part, so composites do not nest.
    if (msg instanceof CompositeMessage) {
      messages.addAll(Arrays.asList(((CompositeMessage) msg).getMessages()));
    } else {
      messages.add(msg);
    }
  }
}
