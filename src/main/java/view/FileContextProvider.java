/*
 * Builds two views of a screen's route data: a full popup menu through getOverlay and a compact
 * one- or two-row view through getView. Both go through buildItems, whose boolean selects compact
 * (true) or menu (false) tags, kinds and placement. The popup joins two title rows from
 * createOpenItem and createEditItem with the action, per-item and waypoint rows from buildMenu.
 * getDataSource and getNode cast the same context.getItems2() object to two types, and getEditor
 * casts the context itself. cachedPosition holds the node's default position lazily; getOverlay
 * resets it before each popup, while bindView reuses the cached value.
 */
package view;

import brut.gmm.Preferences;

import app.directions.ChannelPacket;
import app.directions.Directions;
import app.directions.Panorama;
import app.directions.RouteNode;
import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.LabelFormatter;
import app.map.LayoutBuilder;
import app.map.RemoteIconCache;
import app.map.StyledString;
import app.map.StyledStringUtil;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import graphics.FontMetrics;
import model.Component;
import model.ContainerItem;
import model.EditableItem;
import model.LayoutFactory;
import model.NodeFactory;
import model.Scrollable;
import model.Triple;

import java.util.Vector;

/**
 * Builds the popup menu and the compact view for the route data of a screen.
 */
public class FileContextProvider extends BaseOverlay implements ViewProvider {

    /**
     * Default position of the route data, cached on first use; -1 while it has not
     * been read yet.
     */
    private int cachedPosition = -1;

    public FileContextProvider(BaseListScreen context) {
        super(context);
    }

    /**
     * Adds the description and the text pair of the item at index to the row lists.
     *
     * @param items   The vector for the description and the primary text.
     * @param details The vector for the secondary text.
     * @param index   The item index.
     * @param compact True for the compact view, false for the menu.
     * @return The number of description items added (0 or 1).
     */
    private int addRowItems(Vector items, Vector details, int index, boolean compact) {
        // getDataSource and getNode return the same object, so the node read here comes from the
        // list that getNode also reads.
        ChannelPacket source = getDataSource();
        RouteNode node = (RouteNode) source.getItem(index);
        // Only the description counts toward the result, so the return is 1 when a description
        // exists and 0 otherwise; buildItems passes it to withIndex.
        int total = 0;
        String description = source.describe(node);
        if (description != null) {
            total++;
            items.addElement(StyledString.ofTerminal(description, compact ? Tag.DESCRIPTION_COMPACT
                : Tag.DESCRIPTION));
        }
        // The primary text joins the description in items, and the secondary text goes into the
        // caller's separate details vector.
        TextPair info = getEditor().getCellInfo(node, false);
        if (info.hasPrimary())
            StyledStringUtil.appendMerged(items, StyledString.ofTerminal(info.primary,
                selectIcon(compact)));
        if (info.hasSecondary())
            StyledStringUtil.appendMerged(details, StyledString.ofTerminal(info.secondary,
                selectSecondaryIcon(compact)));
        return total;
    }

    /**
     * Constructs the list of renderable items (rows) for a given index,
     * adapting layout and labels based on compact vs. full view.
     */
    private Vector buildItems(int index, boolean flag) {
        // items feed the main row, and details either become a separate second row in compact mode
        // or are appended to items in menu mode.
        Vector items = new Vector();
        Vector details = new Vector();
        RemoteIconCache bundle = UIHelper.getInstance().getIconCache();
        FontMetrics leading = UIHelper.getInstance().getTopOverlay();
        String leadingText;
        int adjust;
        // When nextButtonX is set, the row text comes from the data source and addRowItems;
        // otherwise it comes from EditorView.buildNames on the node and no description is counted.
        if (getEditor().nextButtonX()) {
            leadingText = getDataSource().formatField(index, bundle, flag);
            adjust = addRowItems(items, details, index, flag);
        } else {
            // In compact mode there is no leading label text, so the holder built below carries
            // null.
            leadingText = !flag ? getNode().formatLabel(index, bundle) : null;
            adjust = 0;
            TextPair info = EditorView.buildNames(getNode(), index, flag);
            if (info.hasPrimary())
                StyledStringUtil.appendMerged(items, StyledString.ofTerminal(info.primary,
                    selectIcon(flag)));
            if (info.hasSecondary())
                StyledStringUtil.appendMerged(details, StyledString.of(info.secondary,
                    selectSecondaryIcon(flag)));
        }
        Vector elements = new Vector();
        TextLabel label = null;
        // The else belongs to the inner if, so details are appended to items only when they are
        // non-empty and the view is in menu mode.
        if (!details.isEmpty())
            if (flag)
                label = new LayoutBuilder().withItems(details).build();
            else
                StyledStringUtil.appendAll(items, details);
        // Compact rows use kind 5 and menu rows use kind 9; the codes 200 and 231 are the same in
        // both modes.
        int kind = flag ? 5 : 9;
        LayoutBuilder builder = new LayoutBuilder().withItems(items).withIndex(adjust).withKind(
            kind).withCode(200).withSecondaryCode(231).withPosition(index);
        // Only menu rows are offset by the cached default position, which lines them up with the
        // title rows that use the same tab.
        if (!flag)
            builder.withOffset(getCachedPosition());
        ItemHolder item = ItemHolder.ofText(leadingText, leading);
        // The same leading-text holder is placed after the row in compact mode and before it in
        // menu mode.
        if (flag)
            builder.withTrailing(item);
        else
            builder.withLeading(item);
        elements.addElement(builder.build());
        // A second element exists only in compact mode with details, so the result has one element
        // in menu mode and one or two in compact mode.
        if (label != null)
            elements.addElement(label);
        return elements;
    }

    /**
     * Creates the title row showing the current waypoint.
     */
    public static TextLabel createOpenItem(Directions result, int tab) {
        // Uses the start waypoint as the title and the 's' prefix glyph, indented by the same tab
        // as the menu rows.
        return new LayoutBuilder().withItems(StyledStringUtil.singleton(StyledString
            .ofTerminal(LabelFormatter.format(result.getStartWaypoint()), Tag.TITLE)))
            .withLeading(ItemHolder.ofText(String.valueOf(UIHelper.prefixGlyph('s')),
                UIHelper.getInstance().getTopOverlay())).withOffset(tab).build();
    }

    /**
     * Creates the title row showing the origin followed by the given detail texts.
     */
    public static TextLabel createEditItem(Directions result, int tab, Vector details) {
        Vector items = new Vector();
        // The end waypoint title comes first, and the caller's status texts from buildTitle are
        // appended after it in the same row.
        StyledStringUtil.appendMerged(items, StyledString.ofTerminal(LabelFormatter.format(result
            .getEndWaypoint()), Tag.TITLE));
        StyledStringUtil.appendAll(items, details);
        return new LayoutBuilder().withItems(items).withLeading(ItemHolder.ofText(String
            .valueOf(UIHelper.prefixGlyph('e')), UIHelper.getInstance().getTopOverlay()))
            .withOffset(tab).build();
    }

    private Tag selectIcon(boolean flag) {
        return flag ? Tag.PRIMARY_COMPACT : Tag.PRIMARY;
    }

    /**
     * Adds one header card per waypoint; a null array adds nothing. A single waypoint gets prefix
     * string 832, and with several only the first gets 833. For example, three waypoints give 833,
     * null, null.
     */
    private void addExtraItems(Directions node, Vector items) {
        Panorama nodes[] = node.getWaypointsArray();
        if (nodes != null) {
            for (int i = 0; i < nodes.length; i++) {
                String prefix = null;
                if (nodes.length == 1)
                    prefix = StringLookup.lookup(832);
                else if (i == 0)
                    prefix = StringLookup.lookup(833);
                items.addElement(PlaceCardFactory.buildHeaderCard(nodes[i], i, prefix));
            }
        }
    }

    /**
     * The first row of every menu: an action row of kind getIconId() (14) with code 1 and the
     * action glyph for code 1.
     */
    private void addHeader(Vector items) {
        LayoutBuilder item = new LayoutBuilder().withText(StyledString
            .ofTerminal(StringLookup.lookup(772), Tag.ACTION)).withKind(getIconId()).withCode(1);
        item.withLeading(ItemHolder.ofText(String.valueOf(UIHelper.glyphForCode(1)),
            UIHelper.getInstance().getActionIcons()));
        items.addElement(item.build());
    }

    private Vector buildMenu(Directions content, int tab) {
        Vector items = new Vector();
        addHeader(items);
        boolean enabled = Preferences.isIntNaviEnabled();
        // This equals enabled || canCopy(content): with the preference on the row is shown, and
        // otherwise the editor's canCopy decides.
        boolean flag = !enabled ? getEditor().canCopy(content) : enabled;
        if (flag) {
            StyledString data = StyledString.of(StringLookup.lookup(605), Tag.ACTION);
            items.addElement(new LayoutBuilder().withItems(StyledStringUtil.singleton(data))
                .withLeading(
                    ItemHolder.ofText(String.valueOf(UIHelper.actionGlyph), UIHelper.getInstance()
                        .getActionIcons())).withKind(14).withCode(
                    getNode().getFlagValue() == 2 ? 607
                        : 604).build());
        }
        if (getEditor().canPaste(content)) {
            StyledString data = StyledString.of(StringLookup.lookup(69), Tag.ACTION);
            items.addElement(new LayoutBuilder().withItems(StyledStringUtil.singleton(data))
                .withLeading(
                    ItemHolder.ofText(String.valueOf(UIHelper.actionGlyph), UIHelper.getInstance()
                        .getActionIcons())).withKind(14).withCode(608).build());
        }
        if (getEditor().canCut(content)) {
            StyledString data = StyledString.of(StringLookup.lookup(197), Tag.ACTION);
            items.addElement(new LayoutBuilder().withItems(StyledStringUtil.singleton(data))
                .withLeading(
                    ItemHolder.ofText(String.valueOf(UIHelper.actionGlyph), UIHelper.getInstance()
                        .getActionIcons())).withKind(14).withCode(609).build());
        }
        // The segment row is a description row, not an action: it has no kind, carries code 202
        // and uses the tab offset like the item rows.
        if (getEditor().isSegmentShown()) {
            StyledString data = StyledString.of(StringLookup.lookup(768), Tag.DESCRIPTION);
            items.addElement(new LayoutBuilder().withItems(StyledStringUtil.singleton(data))
                .withLeading(
                    ItemHolder.ofText(String.valueOf(UIHelper
                        .prefixGlyph(UIHelper.optionsGlyph)), UIHelper.getInstance().getTopOverlay()))
                .withOffset(tab).withCode(202).build());
        }
        if (!items.isEmpty())
            items.addElement(new LayoutBuilder().withText(
                StyledString.of(StringLookup.lookup(170), Tag.SECTION)).withKind(2).build());
        // buildItems in menu mode returns exactly one element, so elementAt(0) is the whole row
        // for item i.
        for (int i = 0; i < getNode().getTotal(); i++) {
            items.addElement(buildItems(i, false).elementAt(0));
        }
        // Waypoint cards come after all per-item rows.
        addExtraItems(content, items);
        return items;
    }

    /**
     * Selects the tag for a row's secondary text, in the compact or the menu variant.
     */
    private Tag selectSecondaryIcon(boolean flag) {
        return flag ? Tag.SECONDARY_COMPACT : Tag.SECONDARY;
    }

    /**
     * Assembles the popup: the position is read once and shared as the tab by both title rows and
     * the menu rows.
     */
    private ContainerItem createPopup() {
        Directions content = getNode();
        int tab = getCachedPosition();
        TextLabel openItem = createOpenItem(content, tab);
        Vector data = buildTitle();
        TextLabel editItem = createEditItem(content, tab, data);
        Vector items = buildMenu(content, tab);
        // The two title rows travel as a Triple, and the popup's options come from the screen's
        // layers.
        return ContainerItem.forQuad(new Triple(openItem, editItem), null, items, context.getLayers());
    }

    private Vector buildTitle() {
        Vector items = new Vector();
        EditorView editor = getEditor();
        // The status glyph is chosen by precedence: right edge, then next button, then extra
        // button, else the plain glyph.
        char icon = editor.rightEdgeX() ? UIHelper.rightEdgeGlyph
            : (editor.nextButtonX() ? UIHelper.nextButtonGlyph : (editor.extraButtonX() ? UIHelper.extraButtonGlyph
                : UIHelper.plainStatusGlyph));
        items.addElement(StyledString.of(UIHelper.prefixGlyph(icon) + " ", Tag.STATUS));
        // The next-button case shows the data source title plus the optional day-change text;
        // otherwise distance/duration and total time are shown, each skipped when null.
        if (editor.nextButtonX()) {
            items.addElement(StyledString.ofTerminal(getDataSource().getTitleText(), Tag.STATUS));
            String header = editor.getDayChangeText();
            if (header != null)
                items.addElement(StyledString.ofTerminal(header, Tag.STATUS_DETAIL));
        } else {
            String breadcrumb = editor.getDistanceAndDuration();
            if (breadcrumb != null)
                items.addElement(StyledString.ofTerminal(breadcrumb, Tag.STATUS));
            String size = editor.getTotalTimeText();
            if (size != null)
                items.addElement(StyledString.ofTerminal(size, Tag.STATUS));
        }
        return items;
    }

    private ChannelPacket getDataSource() {
        return (ChannelPacket) context.getItems2();
    }

    private EditorView getEditor() {
        return (EditorView) context;
    }

    private Directions getNode() {
        return (Directions) context.getItems2();
    }

    /**
     * The same value is used as the header row's kind.
     */
    private int getIconId() {
        return 14;
    }

    @Override
    public Component getOverlay() {
        // Resetting makes each new popup reread the node's default position instead of reusing one
        // cached for earlier data.
        cachedPosition = -1;
        return LayoutFactory.getInstance().createElement(createPopup(), context);
    }

    @Override
    public EditableItem getView() {
        int index = context.getItems2().getIndex();
        NodeFactory factory = NodeFactory.getInstance();
        // In compact mode the list holds one row, or two when secondary details exist; the size
        // picks a single or a merged node.
        Vector keys = buildItems(index, true);
        if (keys.size() == 1)
            return factory.createNodeChecked(((TextLabel) keys.elementAt(0)), context, true);
        else
            return factory.createMergedNode(((TextLabel) keys.elementAt(0)),
                ((TextLabel) keys.elementAt(1)), context, true);
    }

    /**
     * Builds a two-row container (type 2, titled with string 657) for item index. The first row is
     * enabled with code 229 only when the item has a name, else disabled with code -1; the second
     * is disabled with code -1 when nextButtonX is set, else enabled with code 1510.
     */
    public Component createEntryItem(int index) {
        Vector items = new Vector(2);
        boolean flag = ((RouteNode) context.getItems2().getItem(index)).hasName();
        String name = flag ? StringLookup.lookup(885) : StringLookup.lookup(890);
        Tag tag = flag ? Tag.ENABLED_ITEM : Tag.DISABLED_ITEM;
        int code = flag ? 229 : -1;
        LayoutBuilder item = new LayoutBuilder().withText(StyledString.ofTerminal(name, tag))
            .withCode(code).withPosition(index);
        items.addElement(item.build());
        boolean flag2 = ((EditorView) context).nextButtonX();
        Tag tag2 = flag2 ? Tag.DISABLED_ITEM : Tag.ENABLED_ITEM;
        int code2 = flag2 ? -1 : 1510;
        item = new LayoutBuilder().withText(
            StyledString.ofTerminal(StringLookup.lookup(705), tag2)).withCode(code2).withPosition(
            index);
        items.addElement(item.build());
        ContainerItem container = new ContainerItem(2, StringLookup
            .lookup(657), null, items, null, null);
        return LayoutFactory.getInstance().createElement(container, context);
    }

    /**
     * Refreshes an existing popup in place: rebuilds its children from current data with the
     * cached position (not reset here, unlike getOverlay), reapplies layer options, redraws and
     * restores the screen's scroll offset. The casts assume the view holds a ContainerItem and is
     * Scrollable.
     */
    public void bindView(Component view) {
        ContainerItem container = (ContainerItem) view.getItem();
        container.setChildren(buildMenu(getNode(), getCachedPosition()));
        container.setOptionValues(context.getLayers());
        view.refresh();
        ((Scrollable) view).scrollTo(context.getScrollOffset());
    }

    int getCachedPosition() {
        // If the node's default position is itself -1, the value is not kept and is read again on
        // every call.
        if (cachedPosition == -1)
            cachedPosition = getNode().getDefaultPosition();
        return cachedPosition;
    }
}
