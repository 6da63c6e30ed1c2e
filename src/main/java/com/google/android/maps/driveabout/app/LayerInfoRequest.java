/*
 * Network request of type 46 for information about one layer, named by its display name, with the
 * owner's viewport when one is set. writeRequest sends the message size as an int, then the
 * message. readResponse applies the payload to the layer and notifies the owner's listener when
 * the status is 0 and the payload is present; otherwise it logs the status. It returns true in
 * both cases.
 */
package com.google.android.maps.driveabout.app;

import app.core.CoordinateConverter;
import app.diagnostics.MapsLog;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

class LayerInfoRequest extends Request {
  private final LayerItem layer;
  final LayerManager owner;

  public LayerInfoRequest(LayerManager owner, LayerItem layer) {
    this.owner = owner;
    this.layer = layer;
  }

  @Override
  public int getRequestType() {
    return 46;
  }

  @Override
  public void writeRequest(DataOutput out) throws IOException {
    ProtoMessage m = new ProtoMessage(MessageDescriptors.LAYER_INFO_REQUEST);
    m.setString(2, layer.getDisplayName());
    m.setInt(1, 0);
    m.setInt(4, 0);
    m.setInt(5, 1);
    if (this.owner.viewport != null) {
      m.setMessage(3, CoordinateConverter.toProto(this.owner.viewport));
    }
    m.setBool(6, false);
    m.setInt(21, 1);
    // The size prefix tells the reader how many message bytes follow; the cast below needs out to
    // also be an OutputStream, such as a DataOutputStream.
    out.writeInt(m.computeSize());
    m.writeTo((OutputStream) out);
  }

  @Override
  public boolean readResponse(DataInput in) throws IOException {
    ProtoMessage m2 = ProtoCodec.readMessage(MessageDescriptors.LAYER_INFO_RESPONSE, in);
    int status = m2.getMessage(1).getInt(1);
    if (status == 0 && m2.has(2)) {
      layer.applyData(m2.getMessage(2));
      this.owner.notifyListener();
      return true;
    } else {
      MapsLog.logError("Response for: " + layer.getDisplayName() +
        " is missing LayerInfo: " + status);
      return true;
    }
  }
}
