package view;

import model.ItemAction;
import model.NoOpHandler;
import model.DestinationFormatter;

class TapActionHandler extends NoOpHandler
{
    final StoreFinderScreen owner;
    
    TapActionHandler(final StoreFinderScreen owner) {
        this.owner = owner;
    }
    
    /**
     * Always dismisses the popup and consumes the action. Only actions that are not
     * DestinationFormatter also go back.
     */
    @Override
    public boolean onChange(final ItemAction itemAction) {
        this.owner.dismissPopup();
        if (!(itemAction instanceof DestinationFormatter)) {
            this.owner.goBack();
        }
        return true;
    }
}
