/*
 * On a change, cancels the owner's store timer, fires event 5 for the current item, and always
 * returns true to consume the change.
 */
package view;

import model.ItemAction;
import model.NoOpHandler;

class SelectionCallback extends NoOpHandler
{
    final StoreFinderScreen owner;
    
    SelectionCallback(final StoreFinderScreen owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onChange(final ItemAction itemAction) {
        this.owner.cancelStoreTimer();
        this.owner.fireEvent(this.owner.getCurrentItem(), 5);
        return true;
    }
}
