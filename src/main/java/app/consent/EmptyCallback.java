/*
 * Button listener that holds its host controller and adds no behaviour of its own.
 */
package app.consent;

import app.ui.ButtonListener;

class EmptyCallback implements ButtonListener {

   final HistoryController host;

   EmptyCallback(HistoryController host) {
      this.host = host;
   }

}
