/*
 * Progress listener bound to one stored item and a time range. Finishing only shows a message.
 * Progress with a track id shows another message, registers that track for the item and range with
 * the host's location monitor, then refreshes the host model.
 */
package app.consent;

import app.directions.StringLookup;

class ItemCallback implements ProgressListener {

   final StoredItem item;
   final long fromTime, toTime;
   final HistoryController host;

   ItemCallback(HistoryController host, StoredItem item, long fromTime, long toTime) {
      this.host = host;
      this.item = item;
      this.fromTime = fromTime;
      this.toTime = toTime;
   }

   @Override
   public void onFinished() {
      this.host.navigator.showMessage(StringLookup.lookup(782));
   }

   @Override
   public void onProgress(long trackId) {
      this.host.navigator.showMessage(StringLookup.lookup(339));
      // fromTime and toTime are passed on exactly as given at construction.
      this.host.locationMonitor.addTrack(trackId, this.item, this.fromTime, this.toTime);
      this.host.model.refresh();
   }
}
