package view;

import model.ItemAction;
import model.NoOpHandler;

class ResetAction extends NoOpHandler
{
    final StoreFinderScreen owner;
    
    ResetAction(final StoreFinderScreen owner) {
        this.owner = owner;
    }
    
    /**
     * Always consumes the action. The parameter, selection and expansion are reset before command
     * 8 is sent and the mode changes.
     */
    @Override
    public boolean onChange(final ItemAction itemAction) {
        this.owner.dismissPopup();
        this.owner.setParam("m", String.valueOf(0));
        this.owner.selectItem(0);
        this.owner.setExpanded(false);
        this.owner.sendCommand(8, null);
        this.owner.setMode(4);
        return true;
    }
}
