/*
 * Static helpers that turn a Panorama into list rows. getDescription formats string 811 with the
 * reference's host. buildLayout wraps a description vector in a LayoutBuilder with the given
 * height and action 708, and adds a header from string 11 when a title style is given. createItem
 * adds an icon and a change handler to a titled layout. addItems appends a default row only when
 * the reference has a non-blank URL text.
 */
package view;

import app.directions.Panorama;
import app.directions.StringLookup;
import graphics.Image;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import util.StringUtil;
import model.ChangeHandler;

import java.util.Vector;

public class ItemFactory {
	public static String getDescription(Panorama listItem) {
		return StringUtil.format(StringLookup.lookup(811), listItem.getHost());
	}

	public static TextLabel createItem(Panorama markerRef, Image icon, ChangeHandler clickListener) {
		String desc = getDescription(markerRef);

		Vector data = new Vector();
		data.addElement(StyledString.of(desc, Tag.BODY));

		return buildLayout(markerRef, 21, Tag.TITLE, data).setIcon(icon).setChangeHandler(clickListener).setEnabled(true).build();
	}

	private static LayoutBuilder buildLayout(Panorama markerRef, int height, Tag titleStyle, Vector desc) {
		// Layouts start on one line (setEnabled false) with action 708, the store finder's
		// directions. createItem lets them wrap; the default item stays on one line, with height 4
		// and no header.
		LayoutBuilder builder = new LayoutBuilder().setItems(desc).setHeight(height).setEnabled(false).setAction(708);
		if (titleStyle != null)
			builder.setHeader(StyledString.of(StringLookup.lookup(11), titleStyle));

		return builder;
	}

	public static void addItems(Panorama markerRef, Vector items) {
		if (!StringUtil.isBlank(markerRef.getUrlText())) {
			TextLabel item = createDefaultItem(markerRef);
			if (item != null)
				items.addElement(item);
		}
	}

	private static TextLabel createDefaultItem(Panorama markerRef) {
		// The default row's description comes from PlaceCardFactory.buildTitleRow, not from a
		// single BODY string as in createItem, and it has no header.
		Vector desc = PlaceCardFactory.buildTitleRow(getDescription(markerRef));
		return buildLayout(markerRef, 4, null, desc).build();
	}

}
