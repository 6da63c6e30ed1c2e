/*
 * Handles a list of removed stored items. Each one is dropped from the held vector and reset to
 * status -1, and the same is done to the item with the same key in the model's photo list, if
 * there is one. The model is then refreshed and set to mode 3.
 */
package app.consent;

import java.util.Vector;
import app.ui.ResultListener2;

class RemovalCallback implements ResultListener2 {

   final HistoryController host;
   final Vector items;

   RemovalCallback(HistoryController host, Vector items) {
      this.host = host;
      this.items = items;
   }

   /**
    * Status -1 makes isFailed false, so isSaved is false and updateSavedState sets kind 0 and
    * clears the flag.
    */
   private void clearItem(StoredItem item) {
      item.setStatus(-1);
      item.updateSavedState();
   }

   @Override
   public void onAccept() {
   }

   @Override
   public void onResults(Vector removed) {
      for (int i = 0; i < removed.size(); i++) {
         StoredItem item = (StoredItem) removed.elementAt(i);

         // removeElement matches by equals and drops only the first match.
         this.items.removeElement(item);
         clearItem(item);

         // The item variable is reused here for the photo-list entry found by the same key.
         item = this.host.model.getPhotoItems().getItemById(item.getItemKey());
         if (item != null) {
            clearItem(item);
         }
      }

      this.host.model.refresh();
      this.host.model.setMode((byte) 3);
   }
}
