/*
 * Feeds progress into a LocationSelectionWizard. A tick sets mode -1, and an update stores the
 * message and items on the wizard before setting mode 6.
 */
package app.ui;

import app.consent.ProgressListener2;
import proto.ProtoMessage;

import java.util.Vector;

public class StateCallback implements ProgressListener2 {
		
	final LocationSelectionWizard owner;
	
	protected StateCallback( LocationSelectionWizard profile) {
		owner = profile;
	}

	@Override
	public void onTick( long arg0) {
		owner.setMode( -1);
	}
	
	@Override
	public void onUpdate( ProtoMessage req, Vector items, long timeLeft) {
		owner.parentItem = req;
		owner.items = items;
		owner.setMode( 6);
	}
}
