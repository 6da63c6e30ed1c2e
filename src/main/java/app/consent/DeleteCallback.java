/*
 * State listener that marks its stored item deleted on the host when shown. Hide and reset do
 * nothing.
 */
package app.consent;

import app.ui.StateListener;

class DeleteCallback implements StateListener {

   final HistoryController host;
   final StoredItem item;

   DeleteCallback(HistoryController host, StoredItem item) {
      this.host = host;
      this.item = item;
   }

   @Override
   public void show() {
      this.host.markDeleted(this.item);
   }

   @Override
   public void hide() {
   }

   @Override
   public void reset() {
   }
}
