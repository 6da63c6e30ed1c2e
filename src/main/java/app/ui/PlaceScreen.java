/*
 * Shows the details page for a Panorama place and sends its edits. setData stores the place, the
 * map controller and whether the place came from a cid, then begins. start marks the screen ready
 * when there is no place; otherwise clearPending shows the page at once or first fetches the
 * place, and ResultHandler shows it or reports failure. state is 3 while working, 1 when ready and
 * 2 after finish, and isActive is true for 1 and 2. The helper callback objects keep this screen
 * and reach into its package-level fields.
 */
package app.ui;

import R.Log2;
import app.directions.ClientCallback;
import app.directions.LifecycleListener;
import app.directions.Panorama;
import app.directions.RatingsTermsState;
import app.directions.ResponseHandler;
import app.directions.StatusRequest;
import app.directions.StringLookup;
import app.directions.Switchable;
import app.directions.SyncMessage;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.map.KeyBindings;
import app.map.MapController;
import model.ValueItem;
import model.LayoutFactory;
import net.RequestQueue;
import app.sync.ResultCallback;
import app.sync.SyncRequest;
import view.BaseListScreen;
import session.SessionController;

public class PlaceScreen extends AbstractController {
	Panorama place;
	MapController tracker;
	private int state = 3;
	private boolean fromCid;
	private final LifecycleListener closeCallback = new PlaceStateListener(this);
	private ResponseHandler agencyCallback = new ResultHandler(this);
	private final Switchable eventHandler = new LoginCallback(this);
	private final ResultCallback shareHandler = new ActivateCallback(this);
	private LifecycleListener exitCallback = new ListenerAdapter(this);
	private RatingsTermsState controller;

	protected PlaceScreen(WizardController context, SessionController session, ClientCallback callback) {
		super(context);
		controller = RatingsTermsState.getInstance(session, context, callback);
		controller.bind(exitCallback);
	}

	final void clearPending() {
		if (place.hasCollection()) {
			showPlace();
		} else {
			// the place details have to be fetched first; the response handler shows them
			this.tracker.postResult(StringLookup.lookup(390), null, ActionStack.EMPTY, 0L);
			// The request is built from the place's cid; agencyCallback receives the reply.
			StatusRequest request = new StatusRequest(agencyCallback,
					"http://maps.google.com/?cid=" + place.getCid(),
					false);
			RequestQueue.getInstance().add(request);
		}
	}

	/**
	 * Builds the view only once, so later calls just reset the selection on the existing page.
	 */
	final void showPlace() {
		if (balloon == null) {
			ValueItem placePage = new ValueItem(15, 1, place, getRoutes());
			balloon = LayoutFactory.getInstance().createView(placePage, this);
		}
		balloon.setSelection(-1);
	}

	/**
	 * Logs the revision flag, collection size, visible item count and serial length as one
	 * formatted record under code 85.
	 */
	private void logView() {
		String origin = place.hasRevisionValue() ? "s" : null;
		String counts = "a=" + place.getCollectionItems().length;
		String area = "f=" + place.countVisibleItems();
		String amount = "t=" + place.getSerial().length();
		Log2.log((short) 85, "d", Log2.format(new String[] { origin, counts, area, amount }));
	}

	final void markReady() {
		state = 1;
	}

	public int handleEvent(GestureEvent2 event) {
		return 4;
	}

	public int handleKey(KeyEventData keyEvent) {
		return 4;
	}

	/**
	 * For a place opened from a cid it dispatches key 17 to the map controller; otherwise it
	 * reopens the current map view's menu and navigation, if there is a current view.
	 */
	public void finish() {
		this.state = 2;
		if (fromCid) {
			this.tracker.dispatchKey(17, (KeyEventData) null);
		} else {
			BaseListScreen activeWidget = this.tracker.getMapPanel().getCurrentView();
			if (activeWidget != null) {
				activeWidget.setMenuOpen(true);
				activeWidget.handleNavigate();
			}
		}
	}

	public void setData(Panorama data, MapController controller, boolean fromCid) {
		this.place = data;
		this.tracker = controller;
		this.fromCid = fromCid;
		super.begin();
	}

	/**
	 * selection and data carry the edited revision index or text. For 1703, when the ratings
	 * controller's setting is not yet set, onReady is called instead of sending; otherwise a
	 * progress message is posted and a SyncMessage for the place is queued. 1704 logs the view and
	 * queues a share request by cid.
	 */
	public boolean visit(int actionType, int selection, Object data) {
		switch (actionType) {
		case 1701:
			place.getRevision();
			place.setRevisionIndex(selection);
			return true;
		case 1702:
			place.setRevisionValue((String) data, selection);
			return true;
		case 1703:
			place.setAltName((String) data);
			if (!controller.isSettingSet()) {
				controller.onReady();
			} else {
				tracker.postResult(StringLookup.lookup(395), null, ActionStack.EMPTY, 0L);
				SyncMessage syncRequest = new SyncMessage(place, eventHandler);
				RequestQueue.getInstance().add(syncRequest);
			}
			return true;
		case 1704:
			logView();
			tracker.postResult(StringLookup.lookup(395), null, ActionStack.EMPTY, 0L);
			SyncRequest share = new SyncRequest(place.getCid(), shareHandler);
			RequestQueue.getInstance().add(share);
			return true;
		default:
			return false;
		}
	}

	protected void start() {
		state = 3;
		if (place == null) {
			markReady();
		} else {
			this.clearPending();
		}
	}

	public boolean isActive() {
		return state == 1 || state == 2;
	}

	/**
	 * Offers the confirm key only when the place has revisions.
	 */
	public Layer[] getRoutes() {
		return place.hasRevisions() ? new Layer[] { KeyBindings.confirmKey } : null;
	}
}
