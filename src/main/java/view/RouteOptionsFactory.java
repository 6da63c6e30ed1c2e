/*
 * Builds the options view for the current item of a NavigationScreen. getView turns the current
 * Panorama into a text label through buildRouteRequest, then hands that label to NodeFactory.
 * buildRouteRequest reads the screen's route record and treats the item as an ActivitySummary.
 * Items at byte level zero get no view at all.
 */
package view;

import R.AppContext;
import app.directions.ActivityDecoder;
import app.directions.ActivityRecord;
import app.directions.ActivitySummary;
import app.directions.Panorama;
import app.map.ItemHolder;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import friends.FriendKey;
import model.EditableItem;
import model.NodeFactory;
import util.StringUtil;

import java.util.Vector;

public class RouteOptionsFactory extends BaseProvider {
    public RouteOptionsFactory(BaseListScreen owner) {
        super(owner);
    }

    @Override
    public EditableItem getView() {
        // The owner's current item must be a Panorama, or this cast throws.
        Panorama item = (Panorama)owner.getCurrentItem();
        EditableItem result;
        // A null result means items at byte level 0 show no options view.
        if (item.getByteLevel() == 0) {
            result = null;
        } else {
            TextLabel label = buildRouteRequest(item);
            result = NodeFactory.getInstance().createNodeChecked(label, owner, false);
        }
        return result;
    }

    protected TextLabel buildRouteRequest(Panorama displayItem) {
        // The owner must be a NavigationScreen, since the record, the icon provider and the route
        // detail all come from its methods; any other owner throws a ClassCastException here.
        NavigationScreen screen = (NavigationScreen)owner;
        ActivityRecord record = screen.getRecord();
        long time = AppContext.get().getClock().now();

        ActivitySummary activity = (ActivitySummary)displayItem;

        // add route info to layout
        Vector stops = new Vector(4);
        // The display name always comes first, and the summary and first-name lines are added only
        // when non-empty, so the list holds two to four entries.
        stops.addElement(StyledString.ofTerminal(record.getDisplayName(), Tag.TAG_12));
        String summary = activity.getSummary();
        if (!StringUtil.isEmpty(summary)) {
            stops.addElement(StyledString.of(summary, Tag.TAG_6));
        }
        // The age line is the current clock time minus the record's timestamp, so a later clock
        // passes a larger value to formatElapsed.
        stops.addElement(StyledString.ofTerminal(ActivityDecoder.formatElapsed(time - record.getTimestamp()), Tag.TAG_6));
        String ts = record.getAttribute().getFirstName();
        if (!StringUtil.isEmpty(ts)) {
            stops.addElement(StyledString.ofTerminal(ts, Tag.TAG_6));
        }

        // The header icon is keyed by the record's getDistance and the UI size class, and is
        // loaded through the screen's getIconProvider loader.
        LayoutBuilder layout = new LayoutBuilder().setItems(stops).setPadding(30).setHeader(ItemHolder.ofSource(new FriendKey(record.getDistance(), UIHelper.sizeClass), screen.getIconProvider()));
        layout.setGravity(0);
        ItemHolder detail = screen.getRouteDetail(activity);

        // add route detail item if possible
        if (detail != null) {
            // Without a route detail the layout has no footer.
            layout.setFooter(detail);
        }

        return layout.build();
    }
}
