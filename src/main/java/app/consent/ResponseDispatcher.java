/*
 * Runnable that passes the listener and response captured at construction to
 * ActionPacket.dispatchResult when run.
 */
package app.consent;

import proto.ProtoMessage;

final class ResponseDispatcher implements Runnable {

    final ResponseListener listener;
    final ProtoMessage response;

    ResponseDispatcher(ResponseListener listener, ProtoMessage response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        ActionPacket.dispatchResult(listener, response);
    }
}
