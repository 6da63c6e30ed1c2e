package view;

import model.ActionSpec;
import model.ItemAction;
import model.Validator;

class ItemClickHandler implements Validator
{
    final StoreFinderScreen owner;
    
    ItemClickHandler(final StoreFinderScreen owner) {
        this.owner = owner;
    }
    
    /**
     * Returns false and does nothing while the owner is busy. Otherwise the action must be a
     * ActionSpec, or the cast throws ClassCastException.
     */
    @Override
    public boolean isValid(final ItemAction itemAction) {
        boolean b = true;
        if (this.owner.busy) {
            b = false;
        }
        else {
            final ActionSpec action = (ActionSpec)itemAction;
            this.owner.visit(action.getCode(), action.getValue(), action.getPayload());
        }
        return b;
    }
}
