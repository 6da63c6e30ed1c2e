/*
 * A Directions variant with flag value 3 that holds a single route at source index 0. It writes
 * itself as the node that buildNode(3) produces, and it copies itself by wrapping createInfo() in
 * a new record.
 */
package app.directions;

import app.map.RemoteIconCache;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import proto.ProtoMessage;

public class DirectionsRecord extends Directions {
  public DirectionsRecord(RouteSession session) {
    super(session, null);
    this.flagValue = 3;
  }

  public DirectionsRecord(RemoteIconCache cache) {
    super(cache);
    this.flagValue = 3;
  }

  @Override
  public void writeTo(DataOutput out) throws IOException {
    ProtoMessage message = buildNode(3);
    message.outputTo((OutputStream)out);
  }

  @Override
  public Directions copyInstance() {
    return new DirectionsRecord(createInfo());
  }
  
  @Override
  public int getMaxRouteCount() {
    return 1;
  }

  @Override
  int getSourceIndex() {
    return 0;
  }
}
