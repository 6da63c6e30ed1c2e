/*
 * Requests photos for a vector of photo keys in batches of five, sending one to three size entries
 * per key depending on screen size and UI readiness. The reply is parsed with the same per-key
 * entry count into PhotoEntry objects, which go to the listener. While keys remain, a new request
 * is queued for the next five, so one listener is called once per batch.
 */
package app.consent;

import app.directions.AccountSession;
import app.map.UIHelper;
import app.photo.PhotoEntry;
import app.photo.PhotoKey;
import net.Request;
import net.RequestQueue;
import proto.descriptors.MessageDescriptors;
import proto.ProtoCodec;
import proto.ProtoMessage;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class ListPacket extends Request {

   private final ResultListener2 listener;
   /**
    * Shared unchanged with each follow-up request; elements are PhotoKey and are read by index
    * only.
    */
   private final Vector items;
   /**
    * Index of the first key this request covers; each request handles keys start to start+4.
    */
   private final int start;
   private AccountSession session;

   private ListPacket(int start, Vector items, AccountSession session, ResultListener2 listener) {
      this.start = start;
      this.items = items;
      this.session = session;
      this.listener = listener;
   }

   public ListPacket(Vector items, AccountSession session, ResultListener2 listener) {
      this(0, items, session, listener);
   }

   @Override
   public int getType() {
      return 48;
   }

   @Override
   public void writeTo(DataOutput w) throws IOException {
      ProtoMessage request = new ProtoMessage(MessageDescriptors.listMessage);

      // Icon size ranges for size classes 2, 1 and 0, read from UIHelper once per write.
      int minSize2 = UIHelper.getInstance().getProfileIconBaseline(2);
      int maxSize2 = UIHelper.getInstance().getProfileIconAscent(2);
      int minSize1 = UIHelper.getInstance().getProfileIconBaseline(1);
      int maxSize1 = UIHelper.getInstance().getProfileIconAscent(1);
      int minSize0 = UIHelper.getInstance().getProfileIconBaseline(0);
      int maxSize0 = UIHelper.getInstance().getProfileIconAscent(0);

      int index = this.start;
      // Example: with 12 items and start 5, keys 5 through 9 are written; with start 10, only keys
      // 10 and 11.
      for (int sent = 0; sent < 5 && index < this.items.size(); sent++, index++) {

         long id = ((PhotoKey) this.items.elementAt(index)).getId();
         // Entries per key: ready on a large screen gives one entry (class 2); large screen but
         // not ready gives three (2, then 1 and 0); not a large screen gives two (1 and 0).
         if (UIHelper.isLargeScreen()) {
            ProtoMessage entry = new ProtoMessage(MessageDescriptors.itemMessage);
            entry.setLong(1, id);
            entry.setInt(2, minSize2);
            entry.setInt(3, maxSize2);
            request.addMessage(1, entry);
         }

         if (!UIHelper.getInstance().isReady() || !UIHelper.isLargeScreen()) {
            ProtoMessage entry = new ProtoMessage(MessageDescriptors.itemMessage);
            entry.setLong(1, id);
            entry.setInt(2, minSize1);
            entry.setInt(3, maxSize1);
            request.addMessage(1, entry);

            entry = new ProtoMessage(MessageDescriptors.itemMessage);
            entry.setLong(1, id);
            entry.setInt(2, minSize0);
            entry.setInt(3, maxSize0);
            request.addMessage(1, entry);
         }
      }
      request.writeTo((OutputStream) w);
   }

   @Override
   public boolean readFrom(DataInput r) throws IOException {
      ProtoMessage response = ProtoCodec.readMessage(MessageDescriptors.profilePhotoMessage, r);
      int result = ProtoCodec.getIntOr(response, 1, -1);

      ProtoMessage status = response.getMessage(2);
      int errorCode = ProtoCodec.getIntOr(status, 1, -1);

      switch (result) {
      case 0:
         int count_ = response.count(3);

         boolean multi_ = UIHelper.getInstance().isReady() && UIHelper.isLargeScreen();

         // Stride of photo entries per key must equal the count writeTo sent: 1 when ready on a
         // large screen, 3 on a large screen not ready, 2 otherwise. Example: 6 entries with
         // stride 2 give three photos for keys start, start+1 and start+2.
         int from_ = multi_ ? 1 : UIHelper.isLargeScreen() ? 3 : 2;
         int to_ = from_;

         int index = 0;
         Vector v = new Vector();
         for (int offset = 0; offset < count_; offset += to_) {
            // Assumes the reply lists entries in the same key order as the request; index counts
            // keys from start.
            PhotoEntry photo = PhotoEntry.fromProto((PhotoKey) this.items.elementAt(this.start + index), offset, response, 3, 4);
            v.addElement(photo);
            index++;
         }
         this.listener.onResults(v);

         // Example: with 12 items, the request at start 5 queues start 10, and that one queues
         // nothing because 15 is not below 12.
         if (this.start + 5 < this.items.size()) {
            RequestQueue.getInstance().enqueue(new ListPacket(this.start + 5, this.items, this.session, this.listener));
         }
         break;

      default:
         // Any result other than 0, including -1 for a missing field, goes to the session with the
         // status error code, which is also -1 when absent.
         this.session.handleResult(errorCode);
      }

      // Returns true on both branches.
      return true;
   }

}
