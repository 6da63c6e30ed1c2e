package app.speech;

import java.util.Arrays;

/** A message spoken as a sequence of other messages, in order. */
public class CompositeMessage extends VoiceMessage {
  private final VoiceMessage[] messages;

  public CompositeMessage(VoiceMessage[] messages) {
    this.messages = messages;
  }

  /** The parts of this message, in the order they are spoken. */
  public VoiceMessage[] getMessages() {
    return messages;
  }

  @Override public boolean equals(Object obj) {
    return (obj instanceof CompositeMessage)
        ? Arrays.equals(((CompositeMessage)obj).messages, messages) : false;
  }

  @Override public int hashCode() {
    return Arrays.hashCode(messages);
  }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder("<composite_message>");
    for (VoiceMessage message : messages) {
      sb.append(message);
    }
    return sb.append("</composite_message>").toString();
  }
}
