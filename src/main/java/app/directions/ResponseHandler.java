/*
 * Receives a parsed reply message. StatusRequest.execute passes its result here, which may be
 * null.
 */
package app.directions;

import proto.ProtoMessage;

public interface ResponseHandler {
    void handle(ProtoMessage message);
}
