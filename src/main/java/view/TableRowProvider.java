/*
 * Builds the popup list of a store finder screen's search results. getOverlay calls buildMenu,
 * which walks every entry and builds each row with buildFieldRow (standalone results, entries that
 * are not type three) or buildColumnRow (all others). It drops null rows, appends an optional
 * load-more hint and stores everything in one container reused across calls. All data comes from
 * the context cast to StoreFinderScreen and its result list. mapController is used only to check
 * whether an entry's name is a flagged bookmark, which adds a trailing badge. buildCellItems
 * supplies the text lines for column rows and is also public.
 */
package view;

import app.directions.ActivitySummary;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.SearchResult;
import app.directions.ServerEntry;
import app.directions.SessionToken;
import app.directions.StringLookup;
import app.experiments.FixedIdExperimentB;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.MapController;
import app.map.PhotoIconProvider;
import app.map.StyledString;
import app.map.Tag;
import app.map.TextLabel;
import app.map.UIHelper;
import app.orientation.OverlayUpdater;
import app.session.Bookmark;
import friends.FriendAvatarLoader;
import friends.FriendIcons;
import friends.FriendKey;
import input.Layer;
import model.Component;
import model.ContainerItem;
import model.LayoutFactory;
import model.Triple;
import util.StringUtil;

import java.util.Vector;

/**
 * Builds the popup list of search result rows for a store finder screen, and
 * exposes {@link #buildCellItems(int, boolean)} for the text lines of a single row.
 */
public class TableRowProvider extends BaseOverlay {

    /**
     * Taken from the layer's screen at construction; buildMenu uses it to look up bookmarks by
     * entry name.
     */
    private final MapController mapController;

    /** Popup container reused across builds. */
    private ContainerItem cachedMenu;

    public TableRowProvider(BaseListScreen layer) {
        super(layer);
        mapController = layer.getScreen();
    }

    /**
     * Returns the search result of the screen.
     */
    private SearchResult getTable() {
        return getTableAdapter().getResultList();
    }

    /**
     * Returns the entry at the given index.
     */
    private Panorama getFieldAt(int index) {
        return (Panorama) getTable().getItem(index);
    }

    /**
     * Builds the header pair displaying the title, spelling term, query, and
     * position range derived from the {@link SearchResult} metadata.
     */
    private Triple buildFieldHeader(SearchResult table) {
        // Holds up to four lines: the title, the optional spelling and query lines, and the range
        // line.
        Vector headerItems = new Vector(4);
        headerItems.addElement(StyledString.ofTerminal(getTableAdapter().getDisplayName(table),
            Tag.HEADER_TITLE));
        String spellingTerm = table.getSpellingTerm();
        // The spelling term is filled into format string 494 and shown only when non-empty; the
        // query line below follows the same rule.
        if (!StringUtil.isEmpty(spellingTerm))
            headerItems.addElement(StyledString.ofTerminal(StringUtil.format(StringLookup
                .lookup(494), spellingTerm), Tag.HEADER_DETAIL));
        String displayQuery = table.getDisplayQuery();
        if (!StringUtil.isEmpty(displayQuery))
            headerItems.addElement(StyledString.ofTerminal(StringUtil.cleanUrl(displayQuery),
                Tag.HEADER_DETAIL));
        // The range is shown 1-based. For example, offset 20 with total 10 and limit 50 gives the
        // arguments "21", "30", "50" for format 735.
        headerItems.addElement(StyledString.ofTerminal(StringUtil.formatArgs(StringLookup.lookup(735),
            new String[]{Integer.toString(table.getOffset() + 1),
                Integer.toString(table.getOffset() + table.getTotal()),
                Integer.toString(table.getLimit())}), Tag.HEADER_RANGE));
        // Only the first slot of the Triple holds the header row; the second stays null.
        return new Triple(new LayoutBuilder().withItems(headerItems).build(), null);
    }

    /**
     * Appends a hint row at the end of the list when the screen's
     * {@code canLoadMore()} flag is set.
     */
    private void addHintItem(Vector builder) {
        // The hint row has code -1, span 1, hint 709 and kind 34, and uses the screen's listener
        // as validator.
        if (getTableAdapter().canLoadMore()) {
            StyledString text = StyledString.ofTerminal(StringLookup.lookup(554), Tag.ACTION);
            builder.addElement(new LayoutBuilder().withText(text).withCode(-1)
                .withSpan(1).withHint(709).withKind(34).setValidator(getTableAdapter().getListener())
                .build());
        }
    }

    /**
     * Builds a detailed card row for the entry at index, or null for an untitled
     * user entry.
     */
    private TextLabel buildFieldRow(int index, boolean flag) {
        Panorama entry = getFieldAt(index);
        // A user or owner entry without a title yields no row; buildMenu drops the null.
        if (entry.isUserOrOwner() && StringUtil.isEmpty(entry.getTitle()))
            return null;
        // lines become the row's details, and meta, built below, becomes its items.
        Vector lines = new Vector();
        String title = entry.getTitle();
        if (!StringUtil.isEmpty(title))
            lines.addElement(StyledString.ofTerminal(title, Tag.CARD_TITLE));
        String protoName = entry.getNameFromProto();
        if (!StringUtil.isEmpty(protoName))
            lines.addElement(StyledString.ofTerminal(protoName, Tag.CARD_DETAIL));
        String address = entry.getAltName();
        if (!StringUtil.isEmpty(address))
            lines.addElement(StyledString.ofTerminal(address, Tag.CARD_DETAIL));
        Vector tips = PlaceCardFactory.buildStyledText(entry, Tag.CARD_EXTRA, Tag.CARD_EXTRA_DETAIL);
        if (tips != null)
            for (int i = 0; i < tips.size(); i++)
                lines.addElement(tips.elementAt(i));
        Vector meta = new Vector();
        // Notice 958 is shown only when the screen is expandable; notice 652 replaces the
        // name/status row and auxiliary text.
        if (entry.hasFlagOne() && getTableAdapter().isExpandable())
            meta.addElement(StyledString.ofTerminal(StringLookup.lookup(958), Tag.NOTICE));
        if (entry.hasFlagTwo())
            meta.addElement(StyledString.ofTerminal(StringLookup.lookup(652), Tag.NOTICE));
        else {
            PlaceCardFactory.addNameAndStatusRow(entry, meta);
            if (NavSettings.getInstance().isAllowed() && entry.hasAuxiliaries())
                meta.addElement(StyledString.ofTerminal(entry.getAuxiliaryText(), Tag.DETAIL));
        }
        ItemHolder secondary = null;
        // Snippet text and the avatar come only from the first sub-item, and only when NavSettings
        // reports blocked; an id of 0 means no avatar is loaded.
        if (NavSettings.getInstance().isBlocked()) {
            SessionToken containers[] = entry.getSubItems();
            if (containers != null && containers.length > 0) {
                SessionToken collection = containers[0];
                if (collection != null) {
                    String title2 = collection.getPrimaryText();
                    String snippet = collection.getSecondaryText();
                    if (title2 != null)
                        lines.addElement(StyledString.ofTerminal(title2, Tag.SNIPPET_TITLE));
                    if (snippet != null)
                        lines.addElement(StyledString.ofTerminal(snippet, Tag.SNIPPET_TEXT));
                    long avatarId = collection.getId();
                    if (avatarId != 0) {
                        FriendAvatarLoader bundle = getTableAdapter().getAvatarLoader();
                        secondary = ItemHolder.ofSource(new FriendKey(avatarId,
                            UIHelper.sizeClass), bundle);
                    }
                }
            }
        }
        // Card rows use kind 24 and code 700 and start with the screen's block as the leading
        // item; a photo leading item may be set after it.
        LayoutBuilder builder = new LayoutBuilder().withItems(meta).withDetails(lines).withKind(
            24).withCode(700).withPosition(index).withLeading(
            getTableAdapter().getBlock()).withData(secondary).withEnabled(false);
        // The badge is added when buildMenu found a flagged bookmark for this entry's name.
        if (flag)
            builder.withTrailing(ItemHolder.ofGlyph(FriendIcons.getDefaultGlyph()));
        ServerEntry firstImage = entry.getFirstImageLink();
        PhotoIconProvider photoIconProvider = getTableAdapter().getLayerSettings();
        // The photo leading item needs an image link, a photo provider and a timestamp other than
        // -1.
        if (firstImage != null && photoIconProvider != null && entry.getTimestamp() != -1)
            builder.withLeading(ItemHolder.ofSource(NavigationLayer.segmentFor(firstImage), photoIconProvider));
        // The overlay update receives 24, the same kind this row uses.
        OverlayUpdater.updateOverlay(builder, entry.getLatLng(), 24);
        return builder.build();
    }

    /** Returns the context as the store finder screen. */
    private StoreFinderScreen getTableAdapter() {
        return (StoreFinderScreen) context;
    }

    /**
     * Builds a card row for the entry at index, or null for an untitled user entry.
     */
    private TextLabel buildColumnRow(int index, boolean selected) {
        Panorama entry = getFieldAt(index);
        if (entry.isUserOrOwner() && StringUtil.isEmpty(entry.getTitle()))
            return null;
        // Only type-three entries get a title line from buildCellItems; other entries get their
        // title through withTitle below.
        Vector lines = buildCellItems(index, entry.isTypeThree());
        ItemHolder data = null;
        int miniIconCount = 0;
        int viewKind = 23;
        // Picks the leading icon. A type-three entry gets a built icon with index 1 and kind 1.
        // Geometry types 2 and 3 get none. An entry with an image gets its glyph. Others get a
        // layout character whose factor is -1 for finalized entries and the index otherwise.
        if (entry.isTypeThree()) {
            data = ItemHolder.ofGlyph(getTableAdapter().buildIcon(entry, true));
            miniIconCount = 1;
            viewKind = 1;
        } else if (entry.getGeometryRef().getType() == 2) {
            data = null;
            miniIconCount = 0;
            viewKind = 23;
        } else if (entry.getGeometryRef().getType() == 3)
            viewKind = 23;
        else if (entry.hasImage()) {
            data = ItemHolder.ofGlyph(entry.getImage().getGlyph());
            viewKind = 23;
        } else {
            int factor = entry.isFinalized() ? -1 : index;
            char icon = getTableAdapter().getLayout().getChar(true, entry.getByteLevel(),
                factor);
            data = ItemHolder.ofText(UIHelper.prefixGlyph(icon), FriendIcons
                .getAvatarStyle());
            viewKind = 23;
        }
        // Non-type-three rows get their title. A run of adjacent type-three entries gets one group
        // label on its first row and null after it: string 833 if the next entry is also type
        // three, else 832. For example, type-three entries at 2 and 3 give 833 then null, and a
        // lone one gives 832.
        StyledString titleLine = !entry.isTypeThree() ? StyledString.ofTerminal(entry.getTitle(),
            Tag.ROW_TITLE)
            : (index != 0 && getFieldAt(index - 1)
            .isTypeThree())
            ? null
            : StyledString.ofTerminal(
                (index < getTable().getTotal() - 1 && getFieldAt(index + 1).isTypeThree()) ? StringLookup
                    .lookup(833) : StringLookup.lookup(832),
                Tag.GROUP_LABEL);
        ItemHolder badgeItem = selected ? ItemHolder.ofGlyph(FriendIcons.getDefaultGlyph())
            : null;
        LayoutBuilder builder = new LayoutBuilder().withItems(lines).withIndex(miniIconCount)
            .withKind(viewKind).withCode(700).withPosition(index).withEnabled(false)
            .withTitle(titleLine).withLeading(data).withTrailing(badgeItem);
        // Type-three rows get no overlay update.
        if (!entry.isTypeThree())
            OverlayUpdater.updateOverlay(builder, entry.getLatLng(), 23);
        return builder.build();
    }

    /**
     * Builds the popup with one row per entry and an optional header, reusing the
     * cached container when there is one.
     */
    private ContainerItem buildMenu() {
        String headerText = null;
        SearchResult table = getTable();
        Triple header = null;
        // Exactly one of header and headerText is set: a full header when the result has one,
        // otherwise just the display name as the title.
        if (table.hasHeader())
            header = buildFieldHeader(table);
        else
            headerText = getTableAdapter().getDisplayName(table);
        Vector rows = new Vector();
        for (int i = 0; i < table.getTotal(); i++) {
            Panorama entry = getFieldAt(i);
            String name = entry.getName();
            boolean status = false;
            // Entries without a name are never matched against bookmarks and so get no badge.
            if (name != null) {
                Bookmark bookmark = mapController.getUserData().getCache().findBookmark(name);
                status = bookmark != null && bookmark.isFlagged();
            }
            TextLabel item = null;
            // Standalone results use detailed cards except for type-three entries, which use
            // column rows.
            if (table.isStandalone() && !entry.isTypeThree())
                item = buildFieldRow(i, status);
            else
                item = buildColumnRow(i, status);
            // Null rows are skipped. With the experiment on, a type-three entry at index 1 is
            // moved to the front; for example, a regular entry 0 and a type-three entry 1 end up
            // ordered 1, 0.
            if (item != null)
                if (FixedIdExperimentB.INSTANCE.isEnabled() && i == 1 && entry.isTypeThree())
                    rows.insertElementAt(item, 0);
                else
                    rows.addElement(item);
        }
        // The hint, when present, always comes after every entry row.
        addHintItem(rows);
        // The title and the header are always overwritten, either possibly with null, so a result
        // without a header shows none from an earlier one.
        if (cachedMenu != null) {
            cachedMenu.setTitle(headerText);
            cachedMenu.setHeader(header);
            cachedMenu.setItems(rows);
        } else
            cachedMenu = new ContainerItem(headerText, header, rows, new Layer[]{
                KeyBindings.replaceKey});
        return cachedMenu;
    }

    @Override
    public Component getOverlay() {
        // Each call rebuilds the rows, but after the first call the same container object is
        // reused.
        return LayoutFactory.getInstance().createElement(buildMenu(), context);
    }

    /**
     * Builds the styled text lines for the entry at index. The title line is
     * added only when useTitle is set.
     */
    public Vector buildCellItems(int index, boolean useTitle) {
        Panorama entry = getFieldAt(index);
        Vector lines = new Vector();
        if (useTitle) {
            String name;
            // A type-three entry shows its owner URL when there is one, otherwise its title.
            if (entry.isTypeThree() && entry.getOwnerUrl() != null)
                name = entry.getOwnerUrl();
            else
                name = entry.getTitle();
            if (entry.isTypeThree())
                lines.addElement(StyledString.ofTerminal(name, Tag.OWNER_TITLE));
            else
                lines.addElement(StyledString.ofTerminal(name, Tag.ROW_TITLE));
        }
        boolean display = getTableAdapter().isExpandable();
        String text;

        // The detail lines depend on the entry type. User or owner entries show the city for
        // collections, or the breadcrumb when it differs from the title, plus notice 499 when
        // expandable. Type-three entries show owner name, profile and source URL. Layer items show
        // their links. Others show the screen's onResult text.
        if (entry.isUserOrOwner()) {
            text = entry.getTitleOrBreadcrumb();
            if (getTable().isCollection()) {
                String city = entry.getCityName();
                if (!StringUtil.isEmpty(city))
                    lines.addElement(StyledString.ofTerminal(city, Tag.DETAIL));
            } else if (!StringUtil.isEmpty(text) && !entry.getTitle().equals(text))
                lines.addElement(StyledString.ofTerminal(text, Tag.DETAIL));
            if (display)
                lines.addElement(StyledString.ofTerminal(StringLookup.lookup(499), Tag.NOTICE));
        } else if (entry.isTypeThree()) {
            lines.addElement(StyledString.ofTerminal(entry.getOwnerName(), Tag.OWNER_DETAIL));
            lines.addElement(StyledString.ofTerminal(entry.getOwnerProfile(), Tag.OWNER_DETAIL));
            lines.addElement(StyledString.ofTerminal(entry.getSourceUrl(), Tag.OWNER_DETAIL));
        } else if (entry.isLayerItem())
            lines.addElement(StyledString.ofTerminal(((ActivitySummary) entry).getLinks(),
                Tag.DETAIL));
        else
            lines.addElement(StyledString.ofTerminal(getTableAdapter().onResult(entry),
                Tag.DETAIL));
        // The trailing notices and name/status rows follow the same rules as in buildFieldRow, but
        // are added to the same line list.
        if (entry.hasFlagOne() && display)
            lines.addElement(StyledString.ofTerminal(StringLookup.lookup(958), Tag.NOTICE));
        if (entry.hasFlagTwo())
            lines.addElement(StyledString.ofTerminal(StringLookup.lookup(652), Tag.NOTICE));
        else {
            PlaceCardFactory.addNameAndStatusRow(entry, lines);
            if (NavSettings.getInstance().isAllowed() && entry.hasAuxiliaries())
                lines.addElement(StyledString.ofTerminal(entry.getAuxiliaryText(), Tag.DETAIL));
        }
        return lines;
    }
}
