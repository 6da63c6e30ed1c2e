/*
 * Builds the directions dialog for a host that must be a DirectionsState. loadRouteFor picks its
 * menu rows from the state's lookup, saved and settings flags. It then joins them with buildItem,
 * which pairs a title label from buildBlank with a detail label from buildSimpleList. Both labels
 * draw on the same title and extra arrays, and they split them so that no entry is shown twice.
 */
package view;

import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.StringLookup;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.TextLabelFactory;
import labs.ExperimentalLab;
import model.Component;
import model.ContainerItem;
import model.LayoutFactory;
import model.Triple;
import app.orientation.OverlayUpdater;
import util.StringUtil;

import java.util.Vector;

/**
 * Builder that produces dialogs containing directions for a journey.
 * 
 */
public class RouteStepBuilder extends PageBuilder {
    /**
     * Creates a new instance of the RouteStepBuilder class.
     * 
     * @param screen the screen providing list items for directions.
     */
    public RouteStepBuilder(BaseListScreen screen) {
        super(screen);
    }

    /**
     * Returns the screen as a DirectionsState.
     * 
     * @return the directions state
     */
    private DirectionsState getState() {
        // The host must implement DirectionsState; any other screen throws a ClassCastException
        // here and wherever host is cast directly.
        return (DirectionsState)host;
    }

    /**
     * Returns the "plain" layout.
     * 
     * @param displayItem the item to display info about
     * @return the title label
     */
    private TextLabel buildBlank(Panorama displayItem) {
        DirectionsState state = (DirectionsState)host;
        // The local names do not match their sources: isEmpty holds isLookupPending, pending holds
        // isSaved and isSelected holds hasExtras.
        boolean isEmpty = state.isLookupPending();
        boolean pending = state.isSaved();
        boolean isSelected = state.hasExtras();
        String[] folded = state.getTitles();
        String[] displayed = state.getExtras();
        String title;
        Vector itemNames = new Vector();
        // Exactly one candidate title goes into itemNames: entry 551 while a lookup is pending,
        // else the first title, else entry 953.
        if (isEmpty) {
            itemNames.addElement(StringLookup.lookup(551));
        } else if (folded != null && folded.length > 0) {
            itemNames.addElement(folded[0]);
        } else {
            title = StringLookup.lookup(953);
            itemNames.addElement(title);
        }
        LayoutBuilder layout = new LayoutBuilder();
        Vector stops = new Vector(2);
        // The itemNames title is used unless extras exist and the item is childless or saved; then
        // the first extra is shown instead, which needs getExtras to be non-null and non-empty.
        // For example, hasExtras true, hasChildren true and isSaved false still use the itemNames
        // title.
        if (!isSelected || (displayItem.hasChildren() && !pending)) {
            // An empty title adds no line, which leaves stops empty.
            if (!itemNames.isEmpty() && !StringUtil.isEmpty((String)itemNames.elementAt(0))) {
                stops.addElement(StyledString.ofTerminal((String)itemNames.elementAt(0), Tag.TAG_39));
            }
        } else {
            stops.addElement(StyledString.ofTerminal(displayed[0], Tag.TAG_23));
        }
        // A bookmarked state gives a compact layout, and the later setTitle replaces the summary
        // with entry 845.
        layout.setCompact(state.isBookmarked()).setTitle(state.getSummary());
        layout.setItems(stops);
        if (state.isBookmarked()) {
            layout.setTitle(StringLookup.lookup(845));
        }
        return layout.build();
    }

    /**
     * Builds the detail lines for the item.
     * 
     * @param displayItem the item to display info about
     * @return header text
     */
    private TextLabel buildSimpleList(Panorama displayItem) {
        DirectionsState state = getState();
        boolean isEmpty = state.isLookupPending();
        // Here leaf holds isSaved and pending holds hasExtras.
        boolean leaf = state.isSaved();
        boolean pending = state.hasExtras();
        String[] childNames = state.getTitles();
        String[] sizes = state.getExtras();
        LayoutBuilder layout = new LayoutBuilder();
        Vector stops = new Vector();
        // While a lookup is pending or no titles exist, no detail lines are set, but the padding
        // and the overlay below still apply.
        if (!isEmpty && childNames != null) {
            // This mirrors the title choice in buildBlank. The second title is shown unless extras
            // replace it, and in that case every extra after the first is listed, because the
            // first extra is already the title.
            if (!pending || (displayItem.hasChildren() && !leaf)) {
                if (childNames.length > 1 && !StringUtil.isEmpty(childNames[1])) {
                    stops.addElement(StyledString.ofTerminal(childNames[1], Tag.TAG_28));
                }
            } else {
                for (int i = 1; i < sizes.length; i++) {
                    stops.addElement(StyledString.ofTerminal(sizes[i], Tag.TAG_28));
                }
            }
            // In saved states the remaining titles follow, and the start index avoids repeats. For
            // example, with four titles and no extras, entries 2 and 3 are added, since 1 was
            // added above; with extras, entries 1 to 3 are added.
            if (leaf && childNames.length != 0) {
                for (int i = pending ? 1 : 2; i < childNames.length; i++) {
                    if (!StringUtil.isEmpty(childNames[i])) {
                        stops.addElement(StyledString.ofTerminal(childNames[i], Tag.TAG_28));
                    }
                }
            }
            layout.setItems(stops);
        }
        if (state.canShowRoute()) {
            layout.setPadding(state.getRouteImage());
        }
        // The map overlay at the item's position is added only when the state is not saved.
        if (!leaf) {
            OverlayUpdater.updateOverlay(layout, displayItem.getLatLng(), 0);
        }
        return layout.build();
    }

    /**
     * Returns the menu for directions.
     * 
     * @param displayItem the item to build the menu for
     * @return the menu view
     */
    @Override
    public Component loadRouteFor(Panorama displayItem) {
        DirectionsState state = (DirectionsState)host;
        boolean empty = state.isLookupPending();
        boolean isTerminal = state.isSaved();
        Vector menu = new Vector();
        // A pending lookup gets write-review and reviews rows. Otherwise a directions row appears
        // only for items with children, and a flag row only when titles exist.
        if (empty) {
            PlaceCardFactory.addWriteReviewRow(menu, true);
        } else if (displayItem.hasChildren()) {
            PlaceCardFactory.addDirectionsRow(displayItem, menu, true, state.placeNavButtons());
        }
        // The row with action 602 is added in every case.
        menu.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(764), 602));
        // The row with action 412 needs both location and navigation enabled, plus either the
        // experimental lab flag or a saved state.
        if (NavSettings.getInstance().isLocationEnabled() && NavSettings.getInstance().isNavEnabled() && (ExperimentalLab.instance.isEnabled() || isTerminal)) {
            menu.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(224), 412));
        }
        if (empty) {
            PlaceCardFactory.addReviewsRow(menu, true);
        } else if (state.getTitles() != null) {
            PlaceCardFactory.addFlagRow(menu, true, false);
        }
        // The row with action 1500 appears only when the state resolves its own location.
        if (state.resolveLocation(state.getLocation())) {
            menu.addElement(TextLabelFactory.createLabelOrPlain(StringLookup.lookup(705), 1500));
        }
        // The labels from buildItem, the menu rows and the menu icons are combined into one
        // container, and a view is created from it together with the state.
        return LayoutFactory.getInstance().createView(ContainerItem.of(buildItem(displayItem), menu, buildMenuIcons(displayItem)), state);
    }

    /**
     * Returns the title and detail labels for the activity.
     * 
     * @param displayItem the item to display info about
     * @return the labels
     */
    @Override
    protected Triple buildItem(Panorama displayItem) {
        // The first label is the title from buildBlank, and the second holds the detail lines from
        // buildSimpleList.
        return new Triple(buildBlank(displayItem), buildSimpleList(displayItem));
    }
}
