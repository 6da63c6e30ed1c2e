/*
 * Sends a request for a map marker's details, built from the activity's layer and server ids, and
 * parses the reply. The result reaches the activity on its UI thread: a details runnable when the
 * reply carries a detail message, otherwise a finish-with-error runnable.
 */
package com.google.android.maps.driveabout.app;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;
import proto.descriptors.MessageDescriptors;

class MarkerDetailsProtocol extends Request {
  final MarkerDetailsActivity activity;

  MarkerDetailsProtocol(MarkerDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getType() {
    return 37;
  }

  @Override
  public void writeTo(DataOutput out) throws IOException {
    ProtoMessage mar = new ProtoMessage(MessageDescriptors.placeReference);
    mar.setField(1, activity.layerId);
    mar.setField(2, activity.serverId);
    mar.setMessage(3, new ProtoMessage(MessageDescriptors.detailMessage));

    // The size goes first as a length prefix; the cast requires out to also be an OutputStream.
    out.writeInt(mar.getSerializedSize());
    mar.writeTo((OutputStream) out);
  }

  @Override
  public boolean readFrom(DataInput in) throws IOException {
    ProtoMessage response = ProtoCodec.read(MessageDescriptors.placeReferenceHolder, in);

    ProtoMessage mrr = response.getMessage(1);
    if (mrr != null) {
      ProtoMessage detail = mrr.getMessage(3);
      if (detail != null) {
        postResult(detail);
      } else {
        postEmpty();
      }
    } else {
      postEmpty();
    }

    // Returns true even when no detail came back, since that case is reported through postEmpty
    // instead.
    return true;
  }

  private void postEmpty() {
    activity.runOnUiThread(new FinishWithErrorRunnable(this));
  }

  private void postResult(ProtoMessage detail) {
    activity.runOnUiThread(new MarkerDetailsRunnable(this, detail));
  }
}
