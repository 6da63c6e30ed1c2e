/*
 * Timed callback that shows a message on completion. On timeout with a track id it shows another
 * message, removes that track from the host's location monitor, and refreshes the model.
 */
package app.consent;

import app.directions.StringLookup;

class PacketCallback implements TimedCallback {

   final HistoryController host;

   PacketCallback(HistoryController host) {
      this.host = host;
   }

   @Override
   public void onCompleted() {
      this.host.navigator.showMessage(StringLookup.lookup(782));
   }

   @Override
   public void onTimeout(long trackId) {
      this.host.navigator.showMessage(StringLookup.lookup(340));
      this.host.locationMonitor.removeTrack(trackId);
      this.host.model.refresh();
   }
}
