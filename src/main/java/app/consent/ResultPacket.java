/*
 * Request of type 235 that sends one id and reads back a result code. A code of 0 is recorded as
 * success; any other code passes the status error code to the AccountSession singleton. finish
 * then reports to the timed callback, passing the id on one outcome and nothing on the other.
 */
package app.consent;

import app.directions.AccountSession;
import net.Request;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

public class ResultPacket extends Request {

   private TimedCallback callback;
   /**
    * Stays false unless readFrom sees result 0; finish reads it.
    */
   private boolean success;
   private long id;

   public ResultPacket(long id, TimedCallback callback) {
      this.id = id;
      this.callback = callback;
   }

   @Override
   public int getType() {
      return 235;
   }

   @Override
   public void writeTo(DataOutput w) throws IOException {
      ProtoMessage request = new ProtoMessage(MessageDescriptors.requestMessage);
      request.setLong(1, this.id);

      request.writeTo((OutputStream) w);
   }

   @Override
   public boolean readFrom(DataInput r) throws IOException {
      boolean handled = true;

      ProtoMessage response = ProtoCodec.readMessage(MessageDescriptors.responseMessage, r);
      // A missing result field reads as -1 and so takes the default branch.
      int result = ProtoCodec.getIntOr(response, 1, -1);

      ProtoMessage status = response.getMessage(2);
      // The error code is also -1 when the status lacks field 1.
      int errorCode = ProtoCodec.getIntOr(status, 1, -1);

      switch (result) {
      case 0:
         this.success = true;
         break;
      default:
         this.success = false;
         AccountSession.getInstance().handleResult(errorCode);
      }

      // Returns true on both branches.
      return handled;
   }

   @Override
   public void finish() {
      // With no callback, finish does nothing.
      if (this.callback != null) {
         if (this.success) {
            this.callback.onTimeout(this.id);
         } else {
            this.callback.onCompleted();
         }
      }

   }
}
