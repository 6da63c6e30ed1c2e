/*
 * On a change, cancels the owner's timer, logs an event, selects and refreshes index 0, collapses
 * the map panel, posts event 8 and sets list kind 4; always returns true.
 */
package view;

import model.ItemAction;
import model.NoOpHandler;

class ResultDialogListener extends NoOpHandler
{
    final StoreFinderScreen owner;
    
    ResultDialogListener(final StoreFinderScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onChange(final ItemAction itemAction) {
        this.owner.cancelTimer();
        this.owner.logEvent("m", String.valueOf(0));
        this.owner.selectIndexAndRefresh(0);
        this.owner.screen.getMapPanel().setExpanded(false);
        this.owner.postEvent(8, null);
        this.owner.itemList.setKind((byte)4);
        return true;
    }
}
