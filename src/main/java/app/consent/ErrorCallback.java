/*
 * String handler for a host controller. A code shows one lookup message and posts a FlushTask.
 * Data shows another message, applies the menu label when one exists, and posts a
 * DelayedFlushTask.
 */
package app.consent;

import app.directions.StringLookup;

class ErrorCallback extends AbstractStringHandler {

   final HistoryController host;

   ErrorCallback(HistoryController host) {
      this.host = host;
   }

   @Override
   public void onCode(int code) {
      this.host.navigator.showMessage(StringLookup.lookup(273));
      this.host.host.post(new FlushTask(this));
   }

   @Override
   public void onData(byte[] data) {
      this.host.navigator.showMessage(StringLookup.lookup(382));

      if (this.host.menu.getLabel() != null) {
         this.host.menu.getLabel().apply();
      }
      this.host.host.post(new DelayedFlushTask(this));
   }

}
