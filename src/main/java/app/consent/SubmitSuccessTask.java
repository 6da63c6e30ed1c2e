package app.consent;

/**
 * Tells the submit packet's listener, on the session's thread, that the server took the
 * submission: it gets back the payload that was sent.
 */
class SubmitSuccessTask implements Runnable {

   final SubmitRequestPacket packet;

   SubmitSuccessTask(SubmitRequestPacket packet) {
      this.packet = packet;
   }

   @Override
   public void run() {
      this.packet.callback.onData(this.packet.payload);
   }

}
