/*
 * Sends a sync id to the server as request type 97 and reports whether the sync succeeded.
 * writeRequest puts the id in field 1 of a SYNC_REQUEST message. readResponse decodes a
 * SYNC_RESPONSE and counts the sync as successful only when field 1 is present and equals 0.
 * onComplete logs the outcome and passes it to the callback, and onCancel reports the
 * cancellation; a null callback is allowed.
 */
package app.sync;

import R.Log2;

import net.Request;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

import proto.ProtoCodec;
import proto.ProtoMessage;

import proto.descriptors.MessageDescriptors;

/**
 * A request that notifies the server of a sync attempt.
 */
public class SyncRequest extends Request {

  private final long requestId;
  private boolean synced;
  private int errorCode;

  private ResultCallback callback;

  public SyncRequest(long requestId, ResultCallback callback) {
    this.requestId = requestId;
    this.synced = false;
    this.callback = callback;
  }

  @Override
  public int getRequestType() {
    return 97;
  }

  @Override
  public void writeRequest(DataOutput eb) throws IOException {
    ProtoMessage query = new ProtoMessage(MessageDescriptors.SYNC_REQUEST);
    // Set the sync id for this request.
    query.setLong(1, requestId);
    query.writeTo((OutputStream) eb);
  }

  @Override
  public boolean readResponse(DataInput dis) throws IOException {
    ProtoMessage reply = ProtoCodec.read(MessageDescriptors.SYNC_RESPONSE, dis);

    // Make sure a sync status response was returned.
    if (!reply.has(1)) {
      this.synced = false;
      // -1 marks a missing status field, so the log can tell it apart from a server error code.
      errorCode = -1;
    } else {
      errorCode = reply.getInt(1);
      this.synced = errorCode == 0;
    }
    // Returns true even when the status field is missing; the outcome travels in synced and
    // errorCode instead.
    return true;
  }

  @Override
  public void onComplete() {
    // Logs "s" on success, "e=5" for status 5, and a bare "e" when the field is missing or the
    // status itself is -1.
    Log2.log((short) 85, "dr", 
        this.synced ? "s" : ("e" + (errorCode != -1 ? "=" + errorCode : "")));
    if (callback != null) {
      callback.onFinished(synced);  
    }
  }

  @Override
  public void onCancel() {
    if (callback != null) {
      callback.onCancelled();
    }
  }

  @Override
  public boolean isImmediate() {
    return false;
  }
}
