/*
 * Callback that receives a success flag and the parsed response message.
 */
package app.consent;

import proto.ProtoMessage;

public interface ResultHandler {

    public void onResponse(boolean success, ProtoMessage response);
}
