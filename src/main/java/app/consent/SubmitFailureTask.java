package app.consent;

/**
 * Tells the submit packet's listener, on the session's thread, the status code the server
 * refused the submission with.
 */
class SubmitFailureTask implements Runnable {

   final SubmitRequestPacket packet;
   private final int code;

   SubmitFailureTask(SubmitRequestPacket packet, int code) {
      this.packet = packet;
      this.code = code;
   }

   @Override
   public void run() {
      this.packet.callback.onCode(this.code);
   }

}
