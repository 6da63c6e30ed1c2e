/*
 * Builds the editable info row for the owning list screen from its currently shown stored item. It
 * joins a page label, an optional expiry, a title with an optional source glyph and an optional
 * minutes-left line into one laid-out text label. The owner must be a FriendsLayer, because both
 * the item and the navigation cache are read through that cast. Building the row can also remove a
 * cached track as a side effect.
 */
package view;

import app.consent.MenuBuilder;
import app.consent.StoredItem;
import app.consent.TrackCache;
import app.directions.NavSettings;
import app.directions.StringLookup;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import model.EditableItem;
import model.NodeFactory;
import util.StringUtil;

import java.util.Vector;

public class InfoProvider extends BaseProvider
{

	public InfoProvider(BaseListScreen owner)
	{
		super(owner);
	}

	/**
	 * Returns the styled segments in display order, so reordering the additions changes the
	 * rendered line.
	 */
	private Vector buildInfoItems(StoredItem listingInfo)
	{
		Vector listingItems = new Vector();
		String trackKey = listingInfo.getMediaKey();
		String roundedTimestamp = listingInfo.getStatusLabel();
		String listingStatusLabel = MenuBuilder.formatExpiry(listingInfo,
		                                           ((FriendsLayer) owner).getSessionAge());
		String listingPageLabel;
		// The status label is appended directly to the key with no separator. For example, key "K"
		// and status "S" give "KS", while a null status gives just "K".
		listingPageLabel= roundedTimestamp == null
		             ? trackKey
		             : (trackKey + roundedTimestamp);
		// The flag passed is true only when no expiry segment follows the page label.
		listingItems.addElement(StyledString.ofWithFlag(listingPageLabel, Tag.TAG_12, listingStatusLabel == null));
		if (listingStatusLabel != null) {
			// The leading space keeps the expiry apart from the page label.
			listingItems.addElement(StyledString.ofTerminal(" " + listingStatusLabel, Tag.TAG_2));
		}
		String displayTitle = listingInfo.getDisplayTitle(false);
		if (!StringUtil.isBlank(displayTitle)) {
			// The source glyph is appended only to a non-blank title.
			if (listingInfo.hasSource()) {
				displayTitle += " " + UIHelper.prefixGlyph(UIHelper.glyph139);
			}
			listingItems.addElement(StyledString.ofTerminal(displayTitle, Tag.TAG_5));
		}
		// Minutes left are shown only when auto-recalculation is on and the listing is inactive. A
		// value of 0 adds nothing.
		if (NavSettings.getInstance().isAutoRecalc()) {
			if (!listingInfo.isActive()) {
				long minutesLeft = listingInfo.getMinutesLeft();
				if (minutesLeft != 0) {
					// A value of -1 adds no segment and instead removes the cached track found by
					// the item's key, using that track's start time. Any other value, such as 5,
					// fills string 336 with "5".
					if (minutesLeft == -1) {
						TrackCache cache = ((FriendsLayer) owner).getNavigationState();
						cache.removeTrack(cache.getTrack(listingInfo.getItemKey()).getStartTime());
					} else {
						String label = StringLookup.lookup(336);
						listingItems.addElement(StyledString.ofTerminal(
								StringUtil.format(label, String.valueOf(minutesLeft)), Tag.TAG_31));
					}
				}
			}
		}
		return listingItems;
	}

	/**
	 * Reads the owner's shown photo on each call, so every view is rebuilt from current state.
	 */
	private TextLabel buildInfoNode()
	{
		Vector items = buildInfoItems(((FriendsLayer) owner).getShownPhoto());
		LayoutBuilder builder = new LayoutBuilder();
		return builder.addAll(items).build();
	}

	public EditableItem getView()
	{
		TextLabel item = buildInfoNode();
		NodeFactory factory = NodeFactory.getInstance();
		// The false flag is passed to the checked factory together with the owner.
		return factory.createNodeChecked(item, owner, false);
	}
}
