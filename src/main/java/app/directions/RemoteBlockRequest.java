/*
 * Builds a type 39 request that asks the server for remote blocks at a service address and writes
 * it as a length-prefixed message. Each block in the response goes to the activity listener, and
 * the first block also goes to an optional RemoteBlockListener. Text after a '#' in the address is
 * kept as a fragment and returned with each block instead of being sent.
 */
package app.directions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import net.Request;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;

public class RemoteBlockRequest extends Request {
  private final ProtoMessage message = new ProtoMessage(MessageDescriptors.REMOTE_BLOCK_REQUEST);
  private final ActivityCallback listener;
  private final int optionsId;
  private final String url;
  private String fragment;
  private RemoteBlockListener callback;

  public RemoteBlockRequest(ActivityCallback listener, int type, String stService,
      int optionsIndex, byte[] postData) {
    this.listener = listener;
    this.optionsId = optionsIndex;
    this.url = stService;
    int i = stService.indexOf('#');
    if (i != -1) {
      this.fragment = stService.substring(i + 1);
      stService = stService.substring(0, i);
    }
    message.setString(4, stService);
  }

  public RemoteBlockRequest(String url, RemoteBlockListener callback) {
    // This form has no activity listener and an options id of -1, so each response reaches the
    // RemoteBlockListener only through its first block.
    this(null/*listener*/, 1, url, -1, null);
    this.callback = callback;
  }

  @Override
  public int getRequestType() {
    return 39;
  }

  @Override
  public void writeTo(DataOutput out) throws IOException {
    byte[] bytes = message.toByteArray();
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  @Override
  public boolean readResponse(DataInput in) throws IOException {
    ProtoMessage response = ProtoCodec.read(MessageDescriptors.REMOTE_BLOCK_RESPONSE, in);
    int len = response.getCount(1);
    for (int i = 0; i < len; i++) {
      ProtoMessage block = response.getMessageAt(1, i);
      String handlerName = block.getString(2);
      byte[] blockData = block.getBytes(6);

      // Any status other than 200 marks the block as failed. The first block's callback then gets
      // null data instead of the bytes.
      boolean error = block.getInt(3) != 200;
      if (i == 0 && callback != null) {
        byte[] data = error ? null : blockData;
        callback.onBlockReceived(url, data);
      }

      if (listener != null) {
        listener.onComplete(i, block, handlerName, blockData, error, optionsId, fragment, block.getString(7));
      }
    } 
    return true;
  }
}
