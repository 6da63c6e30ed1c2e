/*
 * Sends or shares a placemark. setTarget checks that the target is a Panorama and begins. start
 * then builds the send options allowed by NavSettings, and either runs the only option directly or
 * shows all of them as a menu. A chosen option reaches visit, which routes to sendToTarget or
 * shareTo. Both go through sendPlacemark, which registers a ReceiptRecord with the host, queues it
 * on RequestQueue and finishes the controller.
 */
package app.ui;

import app.directions.NavSettings;
import app.directions.NavigationListener;
import app.directions.Panorama;
import app.directions.StringLookup;
import app.directions.TreeNode;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import input.GestureEvent2;
import input.KeyEventData;
import model.ContainerItem;
import model.LayoutFactory;
import net.RequestQueue;

import java.util.Vector;

public class PlacemarkSender extends AbstractController {
	
	protected TreeNode target;
	protected ReceiptRecord sendTask;

	public PlacemarkSender( WizardController controller) {
		super( controller);
	}
	
	@Override
	public int handleEvent( GestureEvent2 event) {
		return balloon.hitTest( event);
	}

	@Override
	public int handleKey( KeyEventData key) {
		// Key code 8 returns 2 without reaching the balloon; every other key goes to the balloon
		// and returns 3.
		if( key.getKeyCode() == 8) {
			return 2;
		}
		balloon.onKey( key);
		return 3;
	}

	protected void sendPlacemark( int out, StatusListener result) {
		// Mode 0 comes from sendToTarget and mode 1 from shareTo; the record stays in sendTask
		// after finishing.
		sendTask = new ReceiptRecord( this, (Panorama) target, out, result);
		host.submitAction(
				StringLookup.lookup(390),
				sendTask, ActionStack.EMPTY, 0L);
		RequestQueue.getInstance().enqueue( sendTask);
		finish2();
	}
	
	public void setTarget( TreeNode target) {
		this.target = target;
		// The target is stored before the check, so a failed call still leaves it set; begin runs
		// only for a Panorama.
		if( !(target instanceof Panorama)) {
			throw new IllegalStateException( "Only support sending placemarks");
		}
		
		super.begin();
	}

	@Override
	public boolean visit( int type, int position, Object arg) {
		switch( type) {
			case 1600: {
				shareTo( host.getRoot());
				break;
			}
			
			case 1601: {
				sendToTarget( host.getRoot());
				break;
			}
		}

		// Runs for every type, including codes other than 1600 and 1601.
		finish2();
		
		return true;
	}
	
	protected boolean sendToTarget( NavigationListener dest) {
		if( !(target instanceof Panorama)) {
			return false;
		}
		sendPlacemark( 0, 
				new ShowMessageListener( this, dest));

		return true;
	}
	
	@Override
	public void start() {
		Vector items = buildTargets();
		
		// if only one possibility, go right to send/share
		if( items.size() == 1) {
			TextLabel item = (TextLabel) items.elementAt( 0);
			visit( item.getAction(), 0, null);
			return;
		}
		
		// else, present choices
		showMenu();
	}

	protected boolean shareTo( NavigationListener dest) {
		if( !(target instanceof Panorama)) {
			return false;
		}
		sendPlacemark( 1, 
				new ShowErrorListener( this, dest));
		return true;
	}
	
	protected Vector buildTargets() {
		Vector targets = new Vector();
		
		if( NavSettings.getInstance().isDefaultUi()) {
			LayoutBuilder item = new LayoutBuilder();
			item.setPrimaryText( 
					StyledString.of( 
							StringLookup.lookup(802), Tag.TAG_74));
			item.setAction( 1601);
			targets.addElement( item.build());
		}		
		if( NavSettings.getInstance().usesLegacyUi()) {
			LayoutBuilder item = new LayoutBuilder();
			item.setPrimaryText( 
					StyledString.of( 
							StringLookup.lookup(801), Tag.TAG_74));
			item.setAction( 1600);
			targets.addElement( item.build());
		}
		return targets;
	}
	
	protected void showMenu() {
		ContainerItem menu = new ContainerItem(2, StringLookup.lookup(803), null, buildTargets(), null,
			null);
		balloon = LayoutFactory.getInstance().createElement(menu, this);
		balloon.setSelection(-1);
	}
}
