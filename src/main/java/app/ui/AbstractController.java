/*
 * Base for screen controllers hosted by a WizardController. begin() marks the controller started,
 * lets the subclass build its balloon in start() and then hands itself to the host. finish2()
 * clears the flag, retires the balloon and asks the host to update. The balloon is the single
 * component drawn in onMessage and advanced by refresh() against the clock origin held in
 * lastTime. Most other queries return fixed defaults for subclasses to override.
 */
package app.ui;

import app.map.CommandMenu;
import app.map.MapViewport;
import app.map.UIHelper;
import app.map.Visitor;
import R.AppContext;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import model.Component;
import model.Stateful;
import session.SessionController;

import java.util.Vector;

public abstract class AbstractController implements Visitor {

	private boolean started;
	private long lastTime;
	public final WizardController host;
	protected Component balloon;
	/**
	 * Retired components, disposed when newer ones push them out or when reset runs.
	 */
	private final Vector pending = new Vector(2);
	protected final SessionController sessionController;
	protected final UIHelper settings;
	
	protected AbstractController( WizardController p) {
		this( p, null);
	}
	
	protected AbstractController( WizardController p, SessionController src) {
		host = p;
		sessionController = src;
		settings = UIHelper.getInstance();
	}
	
	private void clearPending() {
		for( int i = 0; i < pending.size(); ++i) {
			((Component) pending.elementAt( i)).dispose();
		}
		pending.removeAllElements();
	}

	public abstract int handleEvent( GestureEvent2 event);

	public abstract int handleKey( KeyEventData key);
	
	@Override
	public void finish() {
		host.dispatchMessage(
				1, (KeyEventData) null);
	}
	
	public int getFlags() {
		return 0;
	}
	
	protected int getStyle() {
		return 0;
	}
	
	public void onResume2() {
	}
	
	protected void addHistory( Component c) {
		// only store the most recent 2
		if( c != null) {
			// With [a, b] held, adding c disposes a and leaves [b, c]; a null component is
			// ignored.
			if( pending.size() > 1) {
				((Component) pending.firstElement()).dispose();
				pending.removeElementAt( 0);
			}
			pending.addElement(c);
		}
	}
	
	public void onSelection( MapViewport viewport) {
		// do nothing
	}
	
	@Override
	public boolean visit( int type, int pos, Object arg) {
		// do nothing
		return false;
	}
	
	protected boolean tick( Stateful s) {
		// A null argument only records the current time as the origin, so the next call measures
		// from here. Otherwise the gap since the last call goes to advance: lastTime 1000 and now
		// 1250 give advance(250).
		boolean result = false; 
		long time = AppContext.getInstance().getClock().currentTime();
		if( s == null) {
			// no work, just set the origin
			lastTime = time;
		} else {
			// do work
			result = s.advance( (int)( time - lastTime));
			lastTime = time;
		}
		return result;
	}
	
	public boolean refresh( boolean tiles) {
		// Assumes the balloon, when present, is Stateful; with no balloon this only resets the
		// tick origin.
		return tick( (Stateful) balloon);
	}
	
	public int getResponse(KeyEventData key) {
		return 3;
	}

	protected abstract void start();
	
	public void onMessage( MapViewport from) {
		if( balloon != null) {
			balloon.draw( from.getCanvas(), 0, 0);
		}
	}

	protected void reset() {
		clearPending();
		balloon = null;
	}
	
	public Layer getHint() {
		return null;
	}
	
	public Layer getLastBalloon() {
		return balloon == null ? null : balloon.getLayer();
	}
	
	public boolean isActive() {
		return false;
	}
	
	public Layer[] getRoutes() {
		return null;
	}
	
	public CommandMenu getOverlay() {
		return null;
	}
	
	final public void begin() {
		// start runs before the host is told, so the balloon already exists when the host takes
		// this controller as its state.
		started = true;
		start();
		if( host != null) {
			host.setState( this);
			host.updateState();
			host.initHandler();
		}
	}
	
	public final void finish2() {
		started = false;
		if( balloon != null) {
			// The balloon goes through addHistory, and the reset that follows disposes every
			// pending component, this one included.
			addHistory( balloon);
		}
		reset();
		if( host != null) {
			host.updateState();
		}
	}
	
	public boolean isStarted() {
		return started;
	}

	public int getTimeout() {
		return 0;
	}
	
	public boolean hasBalloon() {
		return balloon != null && balloon.isVisible();
	}

	public boolean isSilent() {
		return false;
	}
	
	public int getMode() {
		return 0;
	}

	public int priorityOf( Layer layer) {
		return 4;
	}
	
	public int priority() {
		return 0;
	}
	
	protected SessionController getEffectiveSettings() {
		// With a balloon, its setSession decides which settings apply.
		return balloon == null ? sessionController : balloon.setSession( sessionController);
	}

	public boolean isCancelable() {
		return false;
	}
	
	protected void onResume3() {
	}

	/**
	 * Told when the screen comes back to the front; a screen that redoes something then overrides
	 * it (LocationSelectionWizard announces its destination again).
	 */
	public void onResume() {
	}

	public void onPause2() {
	}

}
