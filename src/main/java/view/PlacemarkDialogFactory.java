/*
 * Builds the detail view for the owner's current Panorama. getView returns null unless the item
 * has a first image link; otherwise buildItem makes a TextLabel that NodeFactory turns into an
 * EditableItem. The row holds the category name, then string 220 filled with summary, source and
 * elapsed time. A leading holder is built from the picker's source and note, and a trailing holder
 * is added when lookupHolder finds one for the report.
 */
package view;

import R.AppContext;
import app.directions.ActivityDecoder;
import app.directions.ActivitySummary;
import app.directions.Panorama;
import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import util.StringUtil;
import model.EditableItem;
import model.NodeFactory;

import java.util.Vector;

public class PlacemarkDialogFactory extends BaseProvider {
	public PlacemarkDialogFactory(BaseListScreen mainListScreen) {
		super(mainListScreen);
	}

	@Override
	public EditableItem getView() {
		Panorama listItem = (Panorama)owner.getCurrentItem();
		// No view without a first image link. Otherwise buildItem casts the owner to
		// SearchLayer and the item to ActivitySummary.
		if (listItem.getFirstImageLink() == null)
			return null;

		TextLabel content = buildItem(listItem);
		return NodeFactory.getInstance().createNodeChecked(content, owner, false);
	}

	private TextLabel buildItem(Panorama listItem) {
		SearchLayer picker = (SearchLayer) owner;

		ActivitySummary report=(ActivitySummary)listItem;

		Vector desc=new Vector(4);

		desc.addElement(StyledString.ofTerminal(report.getCategoryName(), Tag.CATEGORY));
		String title = report.getSummary();
		String subtitle = report.getSource();
		// The elapsed value is the app state's total minus the report's timestamp, so 5000 and
		// 2000 give 3000, which ActivityDecoder formats.
		String uri = ActivityDecoder.formatElapsed(AppContext.getInstance().getState().getTotal() - report.getTimestamp(), true);
		desc.addElement(StyledString.of(StringUtil.substitute(StringLookup.lookup(220) , title, subtitle, uri), Tag.DETAIL));

		LayoutBuilder builder = new LayoutBuilder().setItems(desc).setHeight(30);
		
		int num = 0;

		builder.setStyle(num);
		builder.setLeading(ItemHolder.ofSource(picker.getSource(), picker.getNote()));

		ItemHolder itemHolder = picker.lookupHolder(report);
		if (itemHolder != null)
			builder.setTrailing(itemHolder);

		return builder.build();
	}
}
