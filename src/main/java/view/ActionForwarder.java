package view;

import model.ActionSpec;
import model.ItemAction;
import model.NoOpHandler;

public class ActionForwarder extends NoOpHandler {
    /**
     * Screen that receives the forwarded actions
     */
    final NavigationLayer owner;

    /**
     * Creates a new instance of the ActionForwarder class.
     * 
     * @param owner the screen that handles the actions
     */
    ActionForwarder(NavigationLayer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onChange(ItemAction src) {
        boolean handled;
        // Other action types return false so that the caller can try other handlers. An
        // ActionSpec is unpacked into code, value and payload.
        if (!(src instanceof ActionSpec)) {
            handled = false;
        } else {
            ActionSpec listener = (ActionSpec)src;
            handled = owner.visit(listener.getCode(), listener.getValue(), listener.getPayload());
        }
        return handled;
    }
}
