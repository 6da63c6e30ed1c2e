/*
 * Forwards option-menu changes to the owner of the given menu builder: only ActionSpec actions are
 * logged and handed to visit with their code, value and payload; anything else returns false.
 */
package view;

import R.Log2;
import model.ActionSpec;
import model.ItemAction;
import model.NoOpHandler;

class ForwardingListener extends NoOpHandler {

	final OptionsMenuBuilder owner;

	ForwardingListener(OptionsMenuBuilder view) {
		owner = view;
	}

	@Override
	public boolean onChange(ItemAction action) {
		boolean rv = false;
		if (action instanceof ActionSpec) {
			ActionSpec ca = (ActionSpec) action;
			Log2.log((short) 77, "",(ca.getCode() == 3) ? "1" : "4");
			rv = owner.owner.visit(ca.getCode(), ca.getValue(), ca.getPayload());
		}
		return rv;
	}
}
