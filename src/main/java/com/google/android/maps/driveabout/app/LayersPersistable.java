/*
 * Network request with format id 57 that writes a layers message naming "__LAYERS" and, on reply,
 * parses a layers response and hands it to the LayerManager. readState reports success whenever
 * parsing does not throw.
 */
package com.google.android.maps.driveabout.app;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;

/**
 * Writes a "__LAYERS" request and passes the response to the owning layer.
 */
class LayersPersistable extends Request {

  final LayerManager owner;
  
  LayersPersistable(LayerManager owner) {
    this.owner = owner;
  }
  
  @Override
  public int getFormatId() {
    return 57;
  }

  @Override
  public void writeState(DataOutput writer) throws IOException {
    ProtoMessage message = new ProtoMessage(MessageDescriptors.layersMessage);
    message.set(3, "__LAYERS");
    // The serialized size goes out first as a 4-byte int, followed by the message bytes. The
    // writer must also be an OutputStream, or the cast below throws ClassCastException.
    writer.writeInt(message.getSerializedSize());
    message.writeTo((OutputStream)(writer));
  }

  @Override
  public boolean readState(DataInput stream) throws IOException {
    ProtoMessage msg = ProtoCodec.read(MessageDescriptors.layersResponse, stream);
    owner.applyLayerUpdate(msg);
    return true;
  }
}
