/*
 * Turns a NameList response from the auth view into a listener call, with names[0] as the command
 * and names[1] as its payload.
 */
package app.ui;

import model.ChangeHandler;
import model.ItemAction;
import model.NameList;

class AuthResponseHandler implements ChangeHandler {
	
	final AuthRequestController owner;
	
	AuthResponseHandler( AuthRequestController owner2) {
		owner = owner2;
	}
	
	@Override
	public boolean onChange( ItemAction responseData) {
		if( !( responseData instanceof NameList)) {
			return false;
		}
		
		String cmd = ((NameList) responseData).names[0];
		String payload = ((NameList) responseData).names[1];
		
		if( "accept".equals( cmd)) {
			// The payload must parse as an int; otherwise Integer.parseInt throws
			// NumberFormatException and state stays unchanged.
			owner.listener.onSelect( Integer.parseInt( payload));
			owner.state = 1;
			return true;
		} else if( "decline".equals( cmd)) {
			owner.listener.onShow();
			owner.state = 1;
			return true;
		}
		return false;
	}

	@Override
	public boolean onClear( ItemAction responseData) {
		return false;
	}	
}
