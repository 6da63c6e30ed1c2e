/*
 * Shows a modal authentication view. configure() stores the title, URL, cookie and listener, then
 * begin() runs start(), which builds the balloon from a container holding a definition for the
 * URL, one cookie and the response handler. That handler and finish() report back to the listener
 * and set state to 1, which isActive treats as active.
 */
package app.ui;

import app.directions.StringLookup;
import input.GestureEvent2;
import input.KeyEventData;
import model.ChangeHandler;
import model.ContainerItem;
import model.Cookie;
import model.Definition;
import model.LayoutFactory;
import session.SessionController;

import java.util.Vector;

public class AuthRequestController extends AbstractController {
	
	ScreenController listener;
	private String title;
	private String authUrl;
	private String cookie;
	/**
	 * Starts at 3 and is set back to 3 on each start; only 1 and 2 count as active.
	 */
	int state = 3;
	
	private ChangeHandler callback = new AuthResponseHandler( this);
	
	public AuthRequestController( WizardController host) {
		super( host);
	}
	
	public AuthRequestController( WizardController host, SessionController src) {
		super( host, src);
	}
	
	private ContainerItem buildAuthView() {
		Vector arg = new Vector(1);
		arg.addElement( new Cookie(
			"GMM-CLIENT-AUTH-COOKIE", cookie, "google.com"));
		Definition s = Definition
			.create(
				authUrl,
				null,
				StringLookup
					.lookup(991),
				StringLookup.lookup(612), 0,
				false, callback, arg);
		ContainerItem item = new ContainerItem(
			2, title, null, null, null, null, s, null, null, null);
		item.modal = true;
		return item;
	}
		
	@Override
	public int handleEvent( GestureEvent2 event) {
		// Returns 4 for every event, whatever its content.
		return 4;
	}

	@Override
	public int handleKey( KeyEventData key) {
		return 4;
	}
	
	@Override
	public void finish() {
		// Requires configure to have run, since listener is set only there.
		listener.onHide();
		state = 1;
	}
	
	public void configure( String title, String authUrl, String cookie, ScreenController listener) {
		this.title = title;
		this.listener = listener;
		this.cookie = cookie;
		this.authUrl = authUrl;
		begin();
	}
	
	@Override
	protected void start() {
		state = 3;
		
		balloon = LayoutFactory.getInstance().createElement( 
				buildAuthView(), this);
		balloon.setSelection( -1);
		return;
	}
	
	@Override
	public boolean isActive() {
		return state == 1 || state == 2;
	}
}
