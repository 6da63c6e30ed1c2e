package view;

import model.ItemAction;
import model.NoOpHandler;
import model.ActionSpec;

class StoreDetailsListener extends NoOpHandler
{
    final StoreFinderScreen owner;
    
    StoreDetailsListener(final StoreFinderScreen owner) {
        this.owner = owner;
    }
    
    /**
     * Always dismisses the popup and consumes the action. Only actions that are not
     * ActionSpec also go back.
     */
    @Override
    public boolean onChange(final ItemAction itemAction) {
        this.owner.cancelTimer();
        if (!(itemAction instanceof ActionSpec)) {
            this.owner.navigateBack();
        }
        return true;
    }
}
