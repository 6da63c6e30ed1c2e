/*
 * Request of type 94 that sends a from/to pair of messages and reports whether the server accepted
 * it.
 */
package app.directions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class RequestPacket extends Request {
  private final ProtoMessage from;
  private final ProtoMessage to;

  public RequestPacket(ProtoMessage from, ProtoMessage to) {
    this.from = from;
    this.to = to;
  }

  @Override
  public int getType() {
    return 94;
  }

  @Override
  public void write(DataOutput out) throws IOException {
    ProtoMessage m = new ProtoMessage(MessageDescriptors.FROM_TO_REQUEST);
    // Absent ends are left out rather than sent empty: from goes in field 2, to in field 3.
    if(from != null) {
      m.addMessage(2, from);
    }

    if(to != null) {
      m.addMessage(3, to);
    }

    m.writeTo((OutputStream)out);
  }

  @Override
  public boolean read(DataInput in) throws IOException {
    ProtoMessage m = ProtoCodec.read(MessageDescriptors.FROM_TO_RESPONSE, in);
    // Success means the response's field 1 equals 0.
    return m.getInt(1) == 0;
  }
}
