/*
 * Requests one voice bundle from the server and routes the reply to the bundle loader. write sends
 * a length-prefixed protocol message naming the instructions archive and, when a bundle is already
 * held, its id. read decodes the reply and branches on its status, reporting a new bundle, a
 * not-modified check or a failure to the loader, which passes the callback along.
 */
package app.speech;

import proto.descriptors.MessageDescriptors;
import app.diagnostics.MapsLog;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

/** Makes a request to download an individual voice bundle.  */
class VoiceBundleRequest extends Request {
  final BundleLoader controller;
  private final Locale locale;
  private final VoiceBundle existingBundle;
  private final BundleLoadListener callback;

  public VoiceBundleRequest(
      BundleLoader controller,
      Locale locale,
      VoiceBundle existing,
      BundleLoadListener callback) {
    this.controller = controller;
    this.locale = locale;
    this.existingBundle = existing;
    this.callback = callback;
  }

  @Override public int getRequestType() {
    return 39;
  }

  @Override public void write(DataOutput output) throws IOException {
    ProtoMessage req = new ProtoMessage(MessageDescriptors.questionMessage);
    req.setString(4, "/file/voice_instructions.zip");
    // Without an existing bundle the id field is left unset.
    if (existingBundle != null) {
      req.setLong(2, existingBundle.getBundleId());
    }
    byte[] data = req.toBytes();
    // The int length prefix tells the reader how many message bytes follow.
    output.writeInt(data.length);
    output.write(data);
  }

  @Override public boolean read(DataInput input) throws IOException {
    ProtoMessage resultMsg =
        ProtoCodec.decode(MessageDescriptors.answerMessage, input);
    // An empty reply returns false and reports nothing to the loader or the callback.
    if (resultMsg.count(1) == 0) {
      MapsLog.logInfo("Empty response for " + locale + " voice bundle");
      return false;
    }
    ProtoMessage answerMsg = resultMsg.getMessage(1, 0);
    int status = answerMsg.getInt(3);
    if (status == 200) {
      MapsLog.logInfo("Got a voice bundle for " + locale);
      VoiceBundle bundle =
          VoiceBundle.create(locale, answerMsg.getLongField(4));
      controller.onBundleDownloaded(bundle, answerMsg.getLong(6), callback);
    } else if (status == 304) {
      // A not-modified reply only counts if there is a bundle to refresh: it updates that bundle's
      // checked time. Otherwise the callback is told of a failure.
      if (existingBundle != null) {
        existingBundle.markChecked();
        controller.onNotModified();
      } else {
        controller.notifyFailure(callback);
      }
    } else {
      MapsLog.logInfo("Failed to get voice bundle for " + locale);
      controller.notifyFailure(callback);
    }
    // Any reply with an answer entry returns true, whatever its status.
    return true;
  }
}
