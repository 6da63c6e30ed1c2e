/*
 * Sends a one-time event report of type 69, de-duplicated per key and kind in a static registry.
 * The request carries the key, the kind and the client's time and zone offset taken when it is
 * written. The response is parsed and always reported as success, and the request is neither
 * immediate nor retryable.
 */
package app.directions;

import app.map.TimeFormat;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import net.Request;
import net.RequestQueue;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class UniqueEvent extends Request {
  private final String key;
  private final int kind;
  private final long timestamp;
  private static final Hashtable registry = new Hashtable();
  private static boolean enabled = false;

  private UniqueEvent(String key, int kind) {
    this.key = key;
    this.kind = kind;
    this.timestamp = System.currentTimeMillis();
  }

  /**
   * Field 1 is the given millisecond time in seconds, for example 1700000000000 becomes
   * 1700000000. Field 2 is the zone offset in minutes.
   */
  private static ProtoMessage buildTimeMessage(long actualTime) {
    ProtoMessage pm = new ProtoMessage(MessageDescriptors.CLIENT_TIME);
    pm.setInt(2, TimeFormat.getZoneOffset() / 60000);
    pm.setLong(1, actualTime / 1000L);
    return pm;
  }

  public static boolean tryRegister(String key, int eventKind) {
    boolean retval = true;
    // The registry key is key + "_" + kind, so "route" and 3 give "route_3".
    String uv = keyOf(key, eventKind);
    if(registry.containsKey(uv)) {
      retval = false;
    } else {
      UniqueEvent event = new UniqueEvent(key, eventKind);
      // The request is queued only while enabled is false. Either way the pair is registered, so a
      // later call with it returns false.
      if(!enabled) {
        RequestQueue.getInstance().add(event);
      }

      registry.put(uv, uv);
    }

    return retval;
  }

  private static String keyOf(String key, int kind) {
    return key + "_" + kind;
  }

  @Override
  public int getType() {
    return 69;
  }

  @Override
  public void write(DataOutput dout) throws IOException {
    ProtoMessage pm = new ProtoMessage(MessageDescriptors.UNIQUE_EVENT);
    pm.setInt(2, this.kind);
    pm.setString(1, this.key);
    // The time comes from the moment of writing, not from the timestamp taken in the constructor.
    pm.setMessage(3, buildTimeMessage(System.currentTimeMillis()));
    ProtoCodec.write(dout, pm);
  }

  @Override
  public boolean read(DataInput din) throws IOException {
    ProtoCodec.read(MessageDescriptors.UNIQUE_EVENT_RESPONSE, din);
    return true;
  }

  @Override
  public boolean isImmediate() {
    return false;
  }

  @Override
  public boolean isRetryable() {
    return false;
  }
}
