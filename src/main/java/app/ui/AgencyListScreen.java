/*
 * Shows a list of link rows for either a Directions object or a StepList, whichever was set last.
 * setAgency and onSelection each store one source, clear the other and restart the screen. start
 * then builds a ContainerItem from the chosen source and turns it into the balloon view. Rows are
 * tagged with numbers that match visit's cases (5, 1017, 3) and a column holding the waypoint or
 * step index. visit uses those to open a URL or add an item at the host root.
 */
package app.ui;

import graphics.Graphics;
import R.AppContext;
import R.Log2;
import app.directions.Directions;
import app.directions.LocationRecord;
import app.directions.StepList;
import app.directions.StringLookup;
import app.directions.ThemeStyle;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.StyledStringUtil;
import app.map.Tag;
import app.map.UIHelper;
import model.ContainerItem;
import model.LayoutFactory;
import util.StringUtil;
import view.EditorView;

import java.io.IOException;
import java.util.Vector;

public class AgencyListScreen extends AbstractController {
	private boolean loaded;
	/**
	 * After assignAgency or onMessage, exactly one of agency and source is non-null; buildItems
	 * picks the builder by whether agency is set.
	 */
	protected Directions agency = null;
	protected StepList source = null;

	protected AgencyListScreen(WizardController context) {
		super(context, null);
	}

	/**
	 * Adds a tappable row only when image is non-empty, so a missing URL yields no row at all.
	 * text is the shown label, row is the number visit sees for it, and column is the step index.
	 */
	private void addItem(Vector items, String text, String image, int row, int column) {
		if (!StringUtil.isEmpty(image)) {
			StyledString label = StyledString.of(text, Tag.TAG_15);
			LayoutBuilder builder = new LayoutBuilder().setPrimaryText(label).setRow(row).setColumn(column).setType(11);
			builder.setIcon(ItemHolder.ofText(String.valueOf(UIHelper.glyph65), UIHelper.getInstance().getTopOverlay()));
			items.addElement(builder.build());
		}
	}

	/**
	 * Walks the segment points in order and emits one section per distinct waypoint index: a
	 * header with the timestamp's icon, then an optional note row (row 3) and an optional address
	 * row (row 5). For example, segments pointing at waypoints 2, 0, 2 give sections for 2 then 0.
	 * seen is sized by the waypoint count, so each segment index must stay below it.
	 */
	private ContainerItem buildAgencyItems() {
		// Computed once so every header row gets the same width.
		int maxWidth = agency.computeMaxWidth();
		Vector items = new Vector();
		boolean[] seen = new boolean[agency.getWaypointCount()];

		for (int i = 0; i < agency.getSegmentPointCount(); ++i) {
			int segmentIndex = agency.getSegmentAt(i).getIndex();
			LocationRecord record = agency.getWaypointIndex(segmentIndex);
			// A segment whose index has no record is skipped without being marked seen.
			if (record != null && !seen[segmentIndex]) {
				seen[segmentIndex] = true;
				String icon = UIHelper.prefixGlyph(settings.getIconCache().getChar(agency.getSegmentAt(i).getTimestamp()));
				Vector headerText = StyledStringUtil.singleton(StyledString.of(record.getName(), Tag.TAG_42));
				items.addElement(new LayoutBuilder().setPrimaryText(headerText)
						.setIcon(ItemHolder.ofText(icon, settings.getIconCache()))
						.setWidth(maxWidth).setType(2).build());
				if (!StringUtil.isEmpty(record.getNote())) {
					Vector notePair = StyledStringUtil.pair(StyledString.of(StringLookup.lookup(111), Tag.TAG_15),
							StyledString.of(record.getNote(), Tag.TAG_15));
					LayoutBuilder noteBuilder = new LayoutBuilder().setPrimaryText(notePair).setRow(3).setColumn(segmentIndex)
							.setType(4);
					noteBuilder.setIcon(ItemHolder.ofText(String.valueOf(UIHelper.glyph20), UIHelper.getInstance().getTopOverlay()));
					items.addElement(noteBuilder.build());
				}
				if (!StringUtil.isEmpty(record.getAddress())) {
					StyledString urlText = StyledString.of(StringUtil.normalize(record.getAddress()), Tag.TAG_15);
					LayoutBuilder urlBuilder = new LayoutBuilder().setPrimaryText(urlText).setRow(5).setColumn(segmentIndex)
							.setType(11);
					urlBuilder.setIcon(ItemHolder.ofText(String.valueOf(UIHelper.glyph65), UIHelper.getInstance().getTopOverlay()));
					items.addElement(urlBuilder.build());
				}
			}
		}

		return new ContainerItem(StringLookup.lookup(12), null, items, null);
	}

	/**
	 * Groups steps by their icon URL and gives only the first step with each name a section, using
	 * that step's index as the column. For example, names A, B, A give sections for steps 0 and 1.
	 */
	private ContainerItem buildSourceItems() {
		Vector items = new Vector();
		Vector namesSeen = new Vector();

		for (int i = 0; i < source.size(); ++i) {
			ThemeStyle feature = source.getStep(i);
			String name = feature.getIconUrl();
			boolean found = false;

			// only the first step with a given name gets a section
			for (int j = 0; j < namesSeen.size(); ++j) {
				if (namesSeen.elementAt(j).equals(name)) {
					found = true;
					break;
				}
			}

			if (!found) {
				namesSeen.addElement(name);
				Vector headerText = StyledStringUtil.singleton(StyledString.of(name, Tag.TAG_42));
				items.addElement(new LayoutBuilder().setPrimaryText(headerText).setType(2).build());
				String logo = StringUtil.normalize(feature.getLogoUrl());
				// The logo row uses action 5 and the banner row 1017; addItem drops either one
				// when its URL is empty.
				addItem(items, logo, StringUtil.normalize(feature.getLogoUrl()), 5, i);
				String banner = StringUtil.normalize(feature.getBannerUrl());
				addItem(items, StringLookup.lookup(926), banner, 1017, i);
			}
		}

		return new ContainerItem(StringLookup.lookup(12), null, items, null);
	}

	/**
	 * A hit-test result of 2001 yields 3, 2002 is handled as a press of key code 7, and anything
	 * else yields 4.
	 */
	public int handleEvent(GestureEvent2 event) {
		switch (balloon.hitTest(event)) {
		case 2001:
			return 3;
		case 2002:
			return handleKey(KeyEventData.of(7));
		default:
			return 4;
		}
	}

	/**
	 * Key code 8 returns 1 without touching the view; every other key goes to the balloon and
	 * returns 3.
	 */
	public int handleKey(KeyEventData keyEvent) {
		if (keyEvent.getKeyCode() == 8) {
			return 1;
		} else {
			balloon.onKey(keyEvent);
			return 3;
		}
	}

	public void setAgency(Directions info) {
		assignAgency(info);
		super.begin();
	}

	public void onSelection(StepList info) {
		onMessage(info);
		super.begin();
	}

	/**
	 * An IOException from opening the URL is only logged, so the screen stays where it is.
	 */
	protected void openUrl(String url) {
		EditorView.logDebug("al");

		try {
			host.getRoot().openUrl(url);
		} catch (IOException ex) {
			Log2.logError("loadAgencyUrl", ex);
		}
	}

	/**
	 * selection is the index stored in the tapped row's column. For action 5 it reads the waypoint
	 * address when an agency is set, otherwise the step's logo URL. Unhandled actions return
	 * false.
	 */
	public boolean visit(int actionType, int selection, Object data) {
		switch (actionType) {
		case 5:
			String url = agency != null ? agency.getWaypointIndex(selection).getAddress()
					: source.getStep(selection).getLogoUrl();
			openUrl(url);
			return true;
		case 1017:
			openUrl(source.getStep(selection).getBannerUrl());
			return true;
		case 3:
			String directionsUrl = agency.getWaypointIndex(selection).getNote();
			openAgency(directionsUrl);
			return true;
		default:
			return false;
		}
	}

	/**
	 * The previous balloon is pushed onto the history before the new one replaces it. Selection -1
	 * leaves no row selected.
	 */
	protected void start() {
		loaded = false;
		if (balloon != null) {
			addHistory(balloon);
		}
		ContainerItem items = buildItems();
		balloon = LayoutFactory.getInstance().createView(items, this);
		balloon.setSelection(-1);
	}

	public void assignAgency(Directions info) {
		agency = info;
		source = null;
	}

	public void onMessage(StepList info) {
		source = info;
		agency = null;
	}

	protected void openAgency(String url) {
		EditorView.logDebug("ac");
		host.getRoot().addItem(StringUtil.prepareUrl(url), null, true);
	}

	public Layer getHint() {
		return KeyBindings.helpKey;
	}

	protected ContainerItem buildItems() {
		return agency != null ? buildAgencyItems() : buildSourceItems();
	}

	/**
	 * Returns null on the app's first run, so no home key is offered then.
	 */
	public Layer getLastBalloon() {
		return AppContext.getInstance().isFirstRun() ? null : KeyBindings.homeKey;
	}

	public boolean isActive() {
		return loaded;
	}
}
