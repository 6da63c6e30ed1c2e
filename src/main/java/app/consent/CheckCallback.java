/*
 * Listener that disables the host's model on tap. On selection it shows lookup message 375 for a
 * null payload, and otherwise forwards the payload to the host as message 316 with argument -1.
 */
package app.consent;

import app.directions.StringLookup;
import app.ui.ActionListener;
import app.ui.BinaryPayload;

class CheckCallback implements ActionListener {

   final HistoryController host;

   CheckCallback(HistoryController host) {
      this.host = host;
   }

   @Override
   public void onTap() {
      this.host.model.setEnabled(false);
   }

   @Override
   public void onSelect(BinaryPayload payload) {
      // A null payload stops here, so handleMessage never receives null.
      if (payload == null) {
         this.host.navigator.showMessage(StringLookup.lookup(375));
      } else {
         this.host.handleMessage(316, -1, payload);
      }
   }

}
