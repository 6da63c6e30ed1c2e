/*
 * Callback that receives one changed record as a message.
 */
package app.session;

import proto.ProtoMessage;

public interface UpdateListener {

    public abstract void onRecordChanged(ProtoMessage message);
}
