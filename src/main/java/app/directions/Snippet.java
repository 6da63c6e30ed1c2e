package app.directions;

import proto.ProtoCodec;
import proto.ProtoMessage;

/**
 * One quoted snippet of a place and the source it is quoted from: an entry of the place's field
 * 157 (two strings, the text at 1 and the source at 2).
 */
public class Snippet {
  private final String text;
  private final String source;

  private Snippet(String text, String source) {
    this.text = text;
    this.source = source;
  }

  public static Snippet fromProto(ProtoMessage message) {
    return new Snippet(ProtoCodec.getString(message, 1), ProtoCodec.getString(message, 2));
  }

  public String getText() {
    return text;
  }

  public String getSource() {
    return source;
  }
}
