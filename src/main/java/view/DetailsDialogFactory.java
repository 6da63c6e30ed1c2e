/*
 * Builds the popup list component for a LocationPickerState context. buildPanel collects rows from
 * the picker's SearchResult, and getOverlay passes the finished container to LayoutFactory. With a
 * suggestion, the list offers the suggestion plus a count line. Otherwise it lists the result's
 * sub-items or its plain items, skips type-three entries and uses the title when a label is blank.
 * Every row is a TextLabel made by createItem.
 */
package view;

import app.directions.Panorama;
import app.directions.StringLookup;
import app.directions.SearchResult;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import util.StringUtil;
import model.ContainerItem;
import model.Component;
import model.LayoutFactory;
import model.Triple;

import java.util.Vector;

public class DetailsDialogFactory extends BaseOverlay {
	public DetailsDialogFactory(BaseListScreen screen) {
		super(screen);
	}

	@Override
	public Component getOverlay() {
		return LayoutFactory.getInstance().createElement(buildPanel(), context);
	}

	/**
	 * Builds the popup list. A header appears only when isWaypointMode() holds; isShowingFirst() picks its
	 * string and the top offset, 3 or 4.
	 */
	private ContainerItem buildPanel() {
		// The context is cast without a check, so a screen that is not a LocationPickerState
		// throws ClassCastException here.
		LocationPickerState overlay = (LocationPickerState)context;
		Triple info = null;
		if (overlay.isWaypointMode()) {
			String label = overlay.isShowingFirst()?StringLookup.lookup(163):StringLookup.lookup(162);
			info = new Triple(new LayoutBuilder().setPrimaryText(StyledString.ofTerminal(label, Tag.HEADER)).build(), null);
		}

		Vector v = new Vector();

		SearchResult viewEntry = overlay.getSearchResult();
		if (overlay.hasSuggestion()) {
			// An empty result first gets a row built from string 830 and the query, with -1 passed
			// as both width and index.
			if (viewEntry.getTotal() == 0)
				v.addElement(createItem(StringUtil.format(StringLookup.lookup(830), viewEntry.getQuery()), -1, -1));
			v.addElement(createItem(viewEntry.getSuggestion(), 100, -1));
			// The count line uses string 831 with the query for a total of 1. A larger total uses
			// string 829 with the query and the count, so a total of 5 substitutes "5". A total of
			// 0 adds no count line.
			if (viewEntry.getTotal() == 1)
				v.addElement(createItem(StringUtil.format(StringLookup.lookup(831), viewEntry.getQuery()), 101, -1));
			else if (viewEntry.getTotal() > 1)
				v.addElement(createItem(StringUtil.substitute(StringLookup.lookup(829), viewEntry.getQuery(), String.valueOf(viewEntry.getTotal())), 101, -1));
		} else {
			boolean expandParent = overlay.showsSubItems();
			if (expandParent) {
				Panorama[] subItems=viewEntry.getSubItems();
				for (int i = 0; i < subItems.length; i++)
					addItem(v, subItems[i], i);
			} else
				for (int i = 0; i < viewEntry.getTotal(); i++)
					addItem(v, (Panorama) viewEntry.getItem(i), i);
		}

		ContainerItem popupList = new ContainerItem(2, StringLookup.lookup(160), info, v, null, null);
		if (overlay.isWaypointMode())
			popupList.top = overlay.isShowingFirst()?3:4;
		
		return popupList;
	}

	private void addItem(Vector items, Panorama ref, int index) {
		// Type-three references get no row, but the caller's index still advances. Rows therefore
		// keep their position in the source array, not in the built list, so an array of three
		// whose middle entry is type three gives rows with indexes 0 and 2.
		if (!ref.isTypeThree()) {
			String itemLabel = ref.getLabelText();
			items.addElement(createItem(StringUtil.isBlank(itemLabel)?ref.getTitle():itemLabel, 100, index));
		}
	}

	protected TextLabel createItem(String text, int width, int index) {
		return new LayoutBuilder().setPrimaryText(StyledString.ofTerminal(text, Tag.LIST_ITEM)).setWidth(width).setIndex(index).setEnabled(true).build();
	}
}
