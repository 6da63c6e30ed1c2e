/*
 * Decides from a stored location history whether samples of one type count as stationary. Samples
 * other than null or type 2 go into a LocationHistoryStore. isStationary takes the history entries
 * of the asked type, keeps the recent ones back to a per-type time cutoff, and, if enough remain,
 * tests type 1 by how many names the early and late halves share and other types by area matches
 * with the last entry. Time limits, minimum counts and the ratio come from TrendLimits.
 */
package app.consent;

import R.AppContext;
import java.util.Vector;
import proto.ProtoMessage;

public class TrendChecker {

   /**
    * Owns the history; save writes it through this store.
    */
   private final LocationHistoryStore store = new LocationHistoryStore();

   private long getValue(int type) {
      return TrendLimits.getValue(type);
   }

   long getBase() {
      return getValue(0);
   }

   /**
    * Collects distinct strings from field 6 of the entries from index from up to, but not
    * including, to, in first-seen order.
    */
   private Vector collectUnique(Vector v, int from, int to) {
      Vector names = new Vector(to - from);
      for (int i = from; i < to; i++) {

         ProtoMessage board_ = (ProtoMessage) v.elementAt(i);
         int count = board_.count(6);

         if (count != 0) {

            for (int j = 0; j < count; j++) {
               String name = board_.getStringAt(6, j);

               if (!names.contains(name)) {
                  names.addElement(name);
               }
            }
         }
      }
      return names;
   }

   /**
    * Keeps the entries of repeated field 1 whose field 3 equals match_, in history order.
    */
   Vector filterByType(ProtoMessage history, int match_) {
      Vector result_ = new Vector();

      int count_ = history.count(1);
      for (int i = 0; i < count_; i++) {
         ProtoMessage entry = history.getSubMessage(1, i);

         if (entry.getInt(3) == match_) {
            result_.addElement(entry);
         }
      }
      return result_;
   }

   /**
    * Expects entries oldest first. It walks back from the newest, prepending each entry, and stops
    * after the first whose field 5 time is at or before the cutoff, so that entry is included. It
    * returns null if v is empty or no entry reaches the cutoff. Example: times 10, 20, 30 with
    * cutoff 25 give [20, 30]; cutoff 5 gives null.
    */
   Vector recentSince(Vector v, long maxAge) {
      Vector recent = new Vector();
      long cutoff = AppContext.get().clock().now() - maxAge;

      ProtoMessage entry = null;
      for (int i = v.size() - 1; i >= 0; i--) {
         entry = (ProtoMessage) v.elementAt(i);
         recent.insertElementAt(entry, 0);
         if (entry.getLong(5) <= cutoff) {
            break;
         }
      }
      return (entry == null || entry.getLong(5) > cutoff) ? null : recent;
   }

   private boolean sameArea(ProtoMessage first, ProtoMessage second) {
      return this.store.sameArea(first, second);
   }

   private boolean isTypeTwo(ProtoMessage message) {
      return message == null ? false : 2 == message.getInt(3);
   }

   /**
    * Null and type 2 messages are not stored.
    */
   public void addSample(ProtoMessage message) {
      if (!isTypeTwo(message)) {
         this.store.addEntry(message);
      }
   }

   public boolean isStationary(int match2_) {
      ProtoMessage message = history();
      boolean sendMsg_ = false;

      if (message.count(1) != 0) {
         Vector matched = filterByType(message, match2_);
         // The look-back window depends on the type through valueFor.
         Vector recent_ = recentSince(matched, valueFor(match2_));
         int required = minCount(match2_);

         if (recent_ != null && recent_.size() >= required) {
            ProtoMessage last_ = (ProtoMessage) recent_.elementAt(recent_.size() - 1);
            // Type 1 counts as stationary when isTrendDown is false; any other type counts as
            // stationary when containsSimilar finds no entry sharing the last entry's area.
            sendMsg_ = (match2_ == 1) ? !isTrendDown(recent_) : !containsSimilar(last_, recent_);

         } else {
            if (recent_ != null) {
               recent_.size();
            }
         }
      }
      return sendMsg_;
   }

   private long valueFor(int type_) {
      // Type 2 uses limit index 2, type 1 uses index 1, and any other type uses index 0.
      return 2 == type_ ? valueC() : 1 == type_ ? valueB() : getBase();
   }

   boolean containsSimilar(ProtoMessage last_, Vector recent_) {
      boolean found_ = false;

      for (int i = 0; i < recent_.size(); i++) {
         ProtoMessage entry = (ProtoMessage) recent_.elementAt(i);

         if (sameArea(last_, entry)) {
            found_ = true;
            break;
         }
      }
      return found_;
   }

   /**
    * Splits the entries at size/2 and counts the distinct early-half names that also appear in the
    * late half, divided by all distinct names. Example: early {a, b} and late {b, c} give 1 shared
    * out of 3, about 0.33, which is then compared with the type 1 ratio.
    */
   boolean isTrendDown(Vector recent_) {
      double shared_ = 0;
      int half_ = recent_.size() / 2;

      Vector early_ = collectUnique(recent_, 0, half_);
      Vector late_ = collectUnique(recent_, half_, recent_.size());

      for (int i = 0; i < early_.size(); i++) {
         if (late_.contains(early_.elementAt(i))) {
            shared_++;
         }
      }

      int total_ = collectUnique(recent_, 0, recent_.size()).size();
      return shared_ / total_ < ratio(1);
   }

   int minCount(int type_) {
      return TrendLimits.getMin(type_);
   }

   double ratio(int type_) {
      return TrendLimits.getRatio(type_);
   }

   long valueB() {
      return getValue(1);
   }

   long valueC() {
      return getValue(2);
   }

   public void save() {
      this.store.saveHistory();
   }

   ProtoMessage history() {
      return this.store.getHistory();
   }

}
