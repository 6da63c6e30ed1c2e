/*
 * Runs a search form as a small state machine on phase. Phase 2 shows the query entry page, phase
 * 1 the header (which is null here, so no view), phase 3 no view while a request is out, and 0 or
 * any other value the summary with the sort label, query and sort toggle. Every setPhase logs the
 * change and rebuilds the balloon through updatePanel. visit turns row actions into phase changes
 * or a refresh, which builds a RequestConfig from the fields and either passes it to the sign-in
 * handler when sorting is on or queues it directly. Back presses go through finish, which steps
 * back between phases.
 */
package app.ui;

import R.Log2;
import app.directions.ResultHandler;
import app.directions.StringLookup;
import geo.Bounds;
import geo.E6Point;
import input.GestureEvent2;
import input.KeyEventData;
import app.input.LayerOptions;
import app.map.BooleanAppearance;
import app.map.BooleanIconProvider;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import model.Component;
import model.ContainerItem;
import input.Layer;
import model.LayoutFactory;
import model.Quad;
import model.Triple;
import net.Event;
import net.Request;
import net.RequestQueue;
import app.search.ErrorCallback;
import app.search.RequestConfig;
import util.StringUtil;
import session.SessionController;

import java.util.Vector;

public class BaseFormScreen extends AbstractController implements LayerOptions {
	protected String title;
	protected String subtitle;
	protected E6Point model;
	/**
	 * Reset to -1 by start; setQuery sets it to the target page passed to the request.
	 */
	protected int pageIndex;
	protected String query;
	protected int phase;
	protected Bounds filter;
	protected int offset;
	protected int limit;
	/**
	 * Set to null by start and created lazily by buildSortRow, so it is non-null only once a
	 * summary page has been built; createRequest and action 1508 read it.
	 */
	protected BooleanAppearance sortToggle;
	private String sortBy;
	private SignInHandler signInHandler;
	/**
	 * While true, events and keys are ignored and the current status is returned unchanged.
	 */
	private boolean busy;
	/**
	 * Value returned from handleEvent and handleKey. It is 3 after start and 1 once a request is
	 * submitted, finish leaves phase 1, or reset runs; isActive is true for 1 or 2.
	 */
	private int status;

	public BaseFormScreen(WizardController context, SessionController session) {
		super(context, session);
		this.signInHandler = new SignInHandler(context, this);
	}

	/**
	 * Builds the action section: its first slot is a single row with action 501 labelled
	 * actionText, and the other three slots are null.
	 */
	private static Quad buildFilterRow(Vector filters, String actionText) {
		return new Quad(
				new LayoutBuilder().setPrimaryText(StyledString.of(actionText, Tag.TAG_13)).setRow(501).build(),
				null, null, null);
	}

	protected static void addRow(String text, int row, Vector items, int column) {
		items.addElement(new LayoutBuilder().setPrimaryText(StyledString.of(text, Tag.TAG_15)).setRow(row)
				.setColumn(column).build());
	}

	/**
	 * An empty or null query shows a message, logs it and returns to the entry page (phase 2).
	 * Otherwise the request is handed off and the form moves to phase 3, which has no view.
	 */
	private void refresh() {
		if (StringUtil.isEmpty(query)) {
			host.getNavigator().showMessage(StringLookup.lookup(714));
			Log2.log(this.getLogCode(), "nt");
			setPhase(2);
		} else {
			RequestConfig config = createRequest(new ErrorNotifier(this));
			// With sorting on, the sign-in handler takes the request; otherwise it is queued directly.
			if (sortToggle.isEnabled()) {
				signInHandler.submitAfterSignIn(config);
			} else {
				submitRequest(config);
			}
			setPhase(3);
		}
	}

	/**
	 * The toggle is created switched off once per start and then kept across rebuilds, so its
	 * state survives phase changes.
	 */
	private TextLabel buildSortRow() {
		String sortLabel = StringLookup.lookup(717);
		if (sortToggle == null) {
			sortToggle = new BooleanAppearance(false);
		}
		return new LayoutBuilder().setPrimaryText(StyledString.of(sortLabel, Tag.TAG_15)).setRow(1508)
				.setType(4).setIcon(ItemHolder.ofSource(sortToggle, new BooleanIconProvider())).build();
	}

	/**
	 * The new view is built before the old one is disposed. Phase 3, or a null item list from
	 * buildItems, leaves no balloon at all.
	 */
	private void updatePanel() {
		Component previous = this.balloon;
		if (phase == 3) {
			this.balloon = null;
		} else {
			ContainerItem newItem = buildItems();
			if (newItem != null) {
				this.balloon = LayoutFactory.getInstance().createView(newItem, this);
				this.balloon.setSelection(-1);
			} else {
				this.balloon = null;
			}
		}
		if (previous != null) {
			previous.dispose();
		}
	}

	/**
	 * The hit-test result is not used; the return value is always the current status.
	 */
	public int handleEvent(GestureEvent2 event) {
		if (!busy) {
			if (this.balloon != null) {
				this.balloon.hitTest(event);
			}
		}
		return status;
	}

	public int handleKey(KeyEventData keyEvent) {
		if (busy) {
			return status;
		} else if (keyEvent.getKeyCode() == 8) {
			this.finish();
			return status;
		} else {
			if (this.balloon != null) {
				this.balloon.onKey(keyEvent);
			}
			return status;
		}
	}

	/**
	 * Takes the form fields as they are at the time of the call, including the sort toggle's
	 * state.
	 */
	protected RequestConfig createRequest(ErrorCallback errorCallback) {
		return new RequestConfig(pageIndex, query, null, model, sortToggle.isEnabled(), 0,
				filter, offset, limit, subtitle, errorCallback);
	}

	/**
	 * Phase 0 goes to 2, and phase 2 goes to 1. Phase 1 logs, sets status 1 and falls through into
	 * the default case, so it leaves the form through super.finish, as phase 3 and other values
	 * do.
	 */
	public void finish() {
		switch (phase) {
		case 0:
			setPhase(2);
			break;
		case 1:
			Log2.log(this.getLogCode(), "c");
			status = 1;
		default:
			super.finish();
			break;
		case 2:
			setPhase(1);
		}
	}

	protected void setPhase(int value) {
		// Logged before the assignment so both the old and the new phase appear.
		Log2.log(this.getLogCode(), "m", "o=" + this.phase + ",n=" + value);
		this.phase = value;
		updatePanel();
	}

	public void setFilter(Bounds bbox, int offset, int count) {
		this.filter = bbox;
		this.offset = offset;
		this.limit = count;
		super.begin();
	}

	/**
	 * Sets status 1 and calls finish2 before the request is queued, then gives subclasses the
	 * queued request through onSelection.
	 */
	protected void submitRequest(Request request) {
		this.status = 1;
		this.finish2();
		host.getNavigator().showMessage(StringLookup.lookup(777));
		RequestQueue.getInstance().add(request);
		onSelection(request);
	}

	/**
	 * Called with the request the form has just queued (submitRequest); a subclass adds what its
	 * page needs for it. The base form needs nothing more.
	 */
	protected void onSelection(Event request) {
	}

	/**
	 * prefix is stored as sortBy, which the summary header shows next to its label.
	 */
	protected void setQuery(String prefix, int targetPage, int phase) {
		this.pageIndex = targetPage;
		this.sortBy = prefix;
		Log2.log(this.getLogCode(), "s", "t=" + targetPage);
		setPhase(phase);
	}

	protected void addExtras(Vector items) {
	}

	/**
	 * Action 501 on the entry page goes back to the summary; in any other phase it starts a
	 * refresh. 1507 stores the edited text without rebuilding. 1508 flips the toggle, refreshes
	 * the current view and then rebuilds it. Unknown actions go to the superclass.
	 */
	public boolean visit(int actionType, int selection, Object data) {
		switch (actionType) {
		case 501:
			switch (this.phase) {
			case 2:
				this.setPhase(0);
				return true;
			default:
				refresh();
				return true;
			}
		case 502:
			this.finish();
			return true;
		case 1501:
			this.setPhase(1);
			return true;
		case 1505:
			this.setQuery(StringLookup.lookup(727), 0, 2);
			return true;
		case 1507:
			this.query = (String) data;
			return true;
		case 1508:
			this.sortToggle.setEnabled(!this.sortToggle.isEnabled());
			this.balloon.refresh();
			updatePanel();
			return true;
		case 1509:
			this.setPhase(2);
			return true;
		default:
			return super.visit(actionType, selection, data);
		}
	}

	protected void start() {
		status = 3;
		pageIndex = -1;
		sortBy = null;
		query = null;
		sortToggle = null;
		phase = 1;
		busy = false;
		this.updatePanel();
	}

	/**
	 * Clears the model point and sets status 1 before the superclass reset runs.
	 */
	protected void reset() {
		this.model = null;
		status = 1;
		super.reset();
	}

	public Layer getHint() {
		return KeyBindings.helpKey;
	}

	public boolean isActive() {
		return status == 1 || status == 2;
	}

	protected short getLogCode() {
		return 74;
	}

	protected ContainerItem buildItems() {
		switch (phase) {
		case 0:
			return buildDefaultItems();
		case 1:
			return buildHeader();
		case 2:
			return buildSearchItems();
		default:
			return buildDefaultItems();
		}
	}

	protected ContainerItem buildHeader() {
		return null;
	}

	/**
	 * The text field is row and action 1507, type 15, up to three lines, prefilled with the query
	 * or "" when none is set. The action section's row 501 is labelled from lookup 140.
	 */
	protected ContainerItem buildSearchItems() {
		Vector sections = new Vector();
		String searchText = StringUtil.isEmpty(query) ? "" : query;
		TextLabel searchLabel = new LayoutBuilder()
				.setPrimaryText(StyledString.of(StringLookup.lookup(709), Tag.TAG_39)).build();
		TextLabel searchField = new LayoutBuilder()
				.setPrimaryText(StyledString.of(searchText, Tag.TAG_3))
				.setAction(1507)
				.setRow(1507).setType(15).setMaxLines(3).build();
		Triple searchSection = new Triple(searchLabel, searchField);
		Quad filterSection = buildFilterRow(sections, StringLookup.lookup(140));
		String section = this.title;
		return new ContainerItem(15, section, searchSection, sections, filterSection, null);
	}

	/**
	 * Rows in order: header 1501 (label 730, plus sortBy when set), subclass extras, search row
	 * 1509 showing the query or a placeholder, sort toggle row 1508, and a note row only while
	 * sorting is on. The action section uses row 501 labelled from lookup 716.
	 */
	protected ContainerItem buildDefaultItems() {
		Vector rows = new Vector();
		LayoutBuilder headerBuilder = new LayoutBuilder().setRow(1501);
		StyledString sortLabel = StyledString.ofTerminal(StringLookup.lookup(730), Tag.TAG_15);
		if (!StringUtil.isEmpty(sortBy)) {
			headerBuilder.setPrimaryText(new StyledString[] { sortLabel, StyledString.ofTerminal(sortBy, Tag.TAG_35) });
		} else {
			headerBuilder.setPrimaryText(sortLabel);
		}
		rows.addElement(headerBuilder.build());
		addExtras(rows);
		LayoutBuilder searchBuilder = new LayoutBuilder().setRow(1509).setType(15);
		if (StringUtil.isEmpty(query)) {
			searchBuilder.setPrimaryText(StyledString.of(StringLookup.lookup(708), Tag.TAG_15));
		} else {
			Tag labelTag = Tag.TAG_15;
			searchBuilder.setPrimaryText(new StyledString[] { 
					StyledString.ofTerminal(StringLookup.lookup(707), labelTag),
					StyledString.ofTerminal(query, Tag.TAG_35) });
		}
		rows.addElement(searchBuilder.build());
		rows.addElement(this.buildSortRow());
		// buildSortRow on the line above guarantees sortToggle is non-null here.
		if (sortToggle.isEnabled()) {
			rows.addElement(new LayoutBuilder().setPrimaryText(new StyledString[] { 
					StyledString.ofTerminal(StringLookup.lookup(713), Tag.TAG_54) }).build());
		}
		Quad refreshSection = buildFilterRow(rows, StringLookup.lookup(716));
		String pageTitle = this.title;
		Triple titleSection = new Triple(new LayoutBuilder()
				.setPrimaryText(StyledString.of(StringLookup.lookup(715), Tag.TAG_39)).build(), null);
		return new ContainerItem(0, pageTitle, titleSection, rows, refreshSection, null);
	}

	public ResultHandler getSignInHandler() {
		return signInHandler;
	}
}
