/*
 * Builds the component shown for the navigation layer's current item, choosing a page by the
 * layer's action state: a cached place card, detail or relation lists, small action menus, a list
 * of child items, or views obtained from the navigation screen. The host is cast to different
 * screen and layer types depending on the page, so it must implement each type the reached pages
 * use. Place cards are assembled from rows that the card factory adds in a fixed order, then
 * combined with a header triple and a four-button menu and kept in the cache per item.
 */
package view;

import geo.Geometry;
import app.directions.KeyValueSet;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.StatusInfo;
import app.directions.StringLookup;
import app.map.IconSource;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.StyledStringUtil;
import app.map.Tag;
import app.map.TextLabel;
import app.map.TextLabelFactory;
import app.map.UIHelper;
import app.map.Visitor;
import app.orientation.OverlayUpdater;
import input.Layer;
import graphics.FontMetrics;
import model.ActionSpec;
import model.ContainerItem;
import model.Component;
import model.Definition;
import model.EmptyNode;
import model.Entry2;
import model.GroupItem;
import model.Item;
import model.LabelPair;
import model.LayoutFactory;
import model.Quad;
import model.StyledNode;
import model.Triple;
import R.Log2;
import util.StringUtil;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds page for current UI state.
 */
public class PageBuilder extends StateDelegate {
    /**
     * Holds cards keyed by Panorama item. A card is created once per item and afterwards only
     * changed in place when the layer is dirty. Nothing here removes entries.
     */
    private Hashtable cache;

    public PageBuilder(BaseListScreen context) {
        super(context);
        this.cache = new Hashtable();
    }

    /**
     * Builds one menu button whose glyph is picked from the action code, with unlisted codes
     * keeping the default glyph. A disabled button gets the disabled font and carries no action or
     * action value.
     */
    private static TextLabel buildIcon(int i, int actionValue, boolean enabled, String ct) {
        FontMetrics font = enabled ?
                UIHelper.getInstance().getEnabledFont()
                : UIHelper.getInstance().getDisabledFont();

        char c = UIHelper.glyph87;
        // Codes 14 and 603 share one glyph, as do 3 and 15, so the two forms of the edit button in
        // buildMenuIcons look the same and differ only in their action.
        switch (i) {
            case 1:
                c = UIHelper.glyph132;
                break;
            case 3:
            case 15:
                c = UIHelper.glyph130;
                break;
            case 14:
            case 603:
                c = UIHelper.glyph131;
                break;
            case 600:
                c = UIHelper.glyph133;
                break;
            default:
                break;
        }

        LayoutBuilder button = new LayoutBuilder().setIcon(
                ItemHolder.ofText(String.valueOf(c), font));
        button.setLabel(StyledString.of(ct, Tag.BUTTON));
        if (enabled) {
            button.setAction(i);
            button.setActionValue(actionValue);
        }
        return button.build();
    }

    /**
     * Appends the name and status row, then the localized and alternate names, then breadcrumb,
     * city and two flag notices, each only when non-empty and, where checked, different from the
     * title. The name lines are skipped when extraButtonY is set; buildDetailContent adds those
     * names in that case.
     */
    private void addDetails(Panorama item, Vector optionsPages) {
        final String BEFORE_NICK_CHARACTER = "\u2003"; // EM SPACE
        NavigationLayer layer = getLayer();
        PlaceCardFactory.addNameAndStatusRow(item, optionsPages);
        Tag tag;
        String itemTitle = item.getTitle();

        if (!layer.extraButtonY()) {
            if (item.isTypeThree()) {
                tag = Tag.TAG_29;
            } else {
                tag = Tag.TAG_28;
            }

            // The localized name is added only when it is non-empty and differs from the title, so
            // an item whose localized name equals its title gets no extra line.
            String localized = item.getNameFromProto();
            if (!itemTitle.equals(localized) &&
                !StringUtil.isEmpty(localized)) {
                optionsPages.addElement(
                    StyledString.ofTerminal(localized, tag));
            }
            // The alternate name is shown when it is non-empty and either differs from the title
            // or a localized name exists.
            String nick = item.getAltName();
            if (!StringUtil.isEmpty(nick) &&
                (!itemTitle.equals(nick) ||
                !StringUtil.isEmpty(localized))) {
                if (!StringUtil.isEmpty("")) {
                    optionsPages.addElement(StyledString.of(nick, tag));
                    optionsPages.addElement(
                        StyledString.ofTerminal(BEFORE_NICK_CHARACTER + "", Tag.TAG_70));
                } else {
                    optionsPages.addElement(
                        StyledString.ofTerminal(nick, tag));
                }
            } else if (!StringUtil.isEmpty("")) {
                optionsPages.addElement(
                    StyledString.ofTerminal("", Tag.TAG_70));
            }
        }
        // When expandable, the breadcrumb goes after the city, otherwise before it; only one of
        // the two breadcrumb checks can pass.
        boolean b = layer.isExpandable();

        Tag tag2 = Tag.TAG_28;
        // Breadcrumb and city rows are added only for items whose isUserOrOwner is true, and the
        // city is left out when it equals the title.
        if (item.isUserOrOwner()) {
            String breadcrumb = item.getBreadcrumb();
            if (!b && !StringUtil.isEmpty(breadcrumb)) {
                optionsPages.addElement(
                    StyledString.ofTerminal(breadcrumb, tag2));
            }

            String city = item.getCityName();
            if (!StringUtil.isEmpty(city) && !itemTitle.equals(city)) {
                optionsPages.addElement(StyledString.ofTerminal(city, tag2));
            }
            if (b && !StringUtil.isEmpty(breadcrumb)) {
                optionsPages
                    .addElement(
                        StyledString.ofTerminal(breadcrumb, tag2));
            }
        }
        // The flag-one notice appears only on expandable layers, while the flag-two notice depends
        // on the item alone.
        if (item.hasFlagOne() && b) {
            optionsPages.addElement(
                StyledString.ofTerminal(
                    StringLookup.lookup(958),
                    tag2));
        }
        if (item.hasFlagTwo()) {
            optionsPages.addElement(StyledString.ofTerminal(
                    StringLookup.lookup(652),
                    tag2));
        }
    }

    /**
     * Wraps a label and its target in a link entry; the first string is the display form, for
     * example buildGroups passes the shortened first link and then the full one.
     */
    private static void addLink(
            Vector sd, String addy, String tu) {
        sd.addElement(new Entry2(new LabelPair(addy, tu)));
    }

    private static void addItem(Vector sd, StyledString itemHyphen) {
        sd.addElement(new Entry2(itemHyphen));
    }

    /**
     * The same host is cast to three types across these helpers, so a page that reaches a cast the
     * host does not satisfy fails with a ClassCastException.
     */
    private NavigationLayer getLayer() {
        return (NavigationLayer) host;
    }

    private BaseNavigationScreen getNavigationScreen() {
        return (BaseNavigationScreen) host;
    }

    private StoreFinderScreen getHost() {
        return (StoreFinderScreen) host;
    }

    /**
     * Records a fixed log code and returns an empty view bound to the store-finder host; the item
     * does not affect the result.
     */
    private Component buildBlank(Panorama item) {
        Log2.record((short) 84, "o");
        EmptyNode item2 = new EmptyNode();
        return LayoutFactory
            .getInstance().createViewWithState(item2, host,
                getHost());
    }

    /**
     * Shows the detail content when the item has names, otherwise the relation groups;
     * buildDetailContent can return null, and that null is what createView receives.
     */
    private Component buildSimpleList(Panorama item) {
        Item item2;
        if (item.hasNames()) {
            item2 = buildDetailContent(item);
        } else {
            item2 = buildGroups(item);
        }
        return LayoutFactory.getInstance().createView(item2, host);
    }

    /**
     * Chooses like buildSimpleList but by isUserOrOwner instead of hasNames.
     */
    private Component buildLinkList(Panorama item) {
        Item item2;
        if (item.isUserOrOwner()) {
            item2 = buildDetailContent(item);
        } else {
            item2 = buildGroups(item);
        }
        return LayoutFactory.getInstance().createView(item2, host);
    }

    /**
     * Lists up to three actions for the item's geometry, each label paired with a numeric code. If
     * canShowCard and canShowCardAlt both pass, the list holds three entries and the first uses
     * text 606; if neither passes, only the last entry remains.
     */
    private Component buildActions(Panorama item) {
        NavigationLayer layer = getLayer();
        Geometry g = item.getGeometryRef();


        Vector optionsPages = new Vector();

        if (layer .canShowCard(g)) {
            optionsPages.addElement(
                TextLabelFactory.createTextLabel(
                     layer.canShowCardAlt(g)
                            ? StringLookup.lookup(606) :
                            StringLookup.lookup(605), 604
                )
            );
        }

        if (layer.canShowCardAlt(g)) {
            optionsPages.addElement(
                TextLabelFactory.createTextLabel(StringLookup.lookup(608), 607));
        }
        optionsPages.addElement(
            TextLabelFactory.createTextLabel(
                StringLookup.lookup(410), 603));

        Item item2 = new ContainerItem(2,
            StringLookup.lookup(657),
            null, optionsPages, null, null);

        return LayoutFactory.getInstance().createView(item2, (Visitor) super.host);
    }

    /**
     * Builds a one-entry menu under the same title as buildActions.
     */
    private Component buildFavorites(Panorama item) {
        NavigationLayer layer = getLayer();

        Vector optionsPages = new Vector();
        optionsPages.addElement(
            TextLabelFactory.createTextLabel(StringLookup.lookup(885), 600));

        Item item2 = new ContainerItem(2,
            StringLookup.lookup(657),
            null, optionsPages, null, null);

        return LayoutFactory.getInstance().createView(item2, (Visitor) super.host);
    }

    /**
     * The navigation screen supplies the whole view for this state.
     */
    private Component buildCoreView(Panorama item) {
        return getNavigationScreen()
                        .startRouteForStep(item);
    }

    /**
     * The navigation screen scrolls to the item and returns the resulting view, with true passed
     * as its flag.
     */
    private Component buildMainView(Panorama item) {
        return getNavigationScreen()
            .scrollToPoint(item, true);
    }

    /**
     * Builds one row per child item; each row carries action 1201 and, as its value, the child's
     * position in getChildren, so the third child gets value 2. With placeNavButtons set, each row
     * has a second line and the list takes a different title.
     */
    private Component buildList(Panorama item) {
        boolean multiTitles = getLayer()
                .placeNavButtons();

        Panorama[] holders = item.getChildren();
        // An item with no children gives an empty list that still shows the title.
        Vector headers = new Vector(holders.length);

        for (int holderIndex = 0; holderIndex < holders.length;
             holderIndex++) {
            final Panorama holder = holders[holderIndex];
            Vector title = new Vector();
            title.addElement(
                StyledString.ofTerminal(holder.getTitle(), Tag.TAG_72));
            if (multiTitles) {
                title.addElement(StyledString
                    .ofTerminal(holder.getNameFromProto(),
                    Tag.TAG_73));
            }
            TextLabel row = new LayoutBuilder()
                .setLines(title)
                .setAction(1201)
                .setActionValue(holderIndex).build();

            headers.addElement(row);
        }

        String content;
        if (multiTitles) {
            content = StringLookup.lookup(546);
        } else {
            content = StringLookup.lookup(548);
        }
        ContainerItem item2 = new ContainerItem(2, content, null, headers, null, null);
        return LayoutFactory.getInstance().createElement(item2, host);
    }

    private Item buildDetailContent(Panorama item) {
        Vector l = new Vector();
        if (getLayer().extraButtonY()) {
            String name = item
                    .getNameFromProto();
            if (!StringUtil.isEmpty(name)) {
                l.addElement(
                    StyledString.ofTerminal(
                        name,
                        Tag.TAG_70));
            }
            name = item.getAltName();
            if (!StringUtil.isEmpty(name)) {
                l.addElement(
                    StyledString.ofTerminal(
                        name,
                        Tag.TAG_70));
            }

            name = item.getDisplayField();
            if (!StringUtil.isEmpty(name)) {
                l.addElement(
                    StyledString.ofTerminal(
                        name,
                        Tag.TAG_70));
            }
        }
        String address = item.getAddress();

        if (!StringUtil.isEmpty(address)) {
            l.addElement(StyledString.ofTerminal(
                    StringUtil.format(
                            StringLookup.lookup(494),
                            address),
                    Tag.TAG_70));
        }

        String displayName = item.getDisplayName();
        String shortTitle = StringUtil.shorten(item.getFirstLinkText());
        // The display name is skipped when it equals the shortened first link text, the same form
        // buildGroups uses as a link label.
        if (!StringUtil.isEmpty(displayName) &&
                !displayName.equals(shortTitle)) {
            l.addElement(StyledString.ofTerminal(displayName, Tag.TAG_70));
        }
        String text = item.getRegionName();

        Item contentItem;
        if (l.size() == 0 && StringUtil.isEmpty(text)) {
            contentItem = null;
        } else {
            StyledString[] content = StyledStringUtil
                .toArray(l);

            l = new Vector();
            if (text.toLowerCase().startsWith("http://")) {
                String[] parts = StringUtil.splitLink(text);
                addLink(l, parts[1], parts[0]);
                if (!StringUtil.isEmpty(parts[2])) {
                    addItem(l, StyledString.ofTerminal(parts[2], Tag.TAG_77));
                }
                l.addElement(new Entry2(content, null));
            } else if (item.isYoutubeHost()) {
                addLink(l, item
                        .getPrimaryName(),
                    item.getPrimaryName());

                l.addElement(new Entry2(content, null));
            } else {
                if (text.startsWith("<?xml")) {
                    Definition parsed = Definition.parse(text,
                            null, content,
                            StringLookup.lookup(991),
                            StringLookup.lookup(612),
                            2, false);
                    return new StyledNode(null, 1, parsed,
                            (item.isDetailsLoaded() ?
                                    new Layer[]{KeyBindings.renameKey}
                                    : null));
                } else {
                    addItem(l, StyledString.ofTerminal(text, Tag.TAG_77));
                }
                l.addElement(new Entry2(content, null));
            }
            String maybeCopyright = item.getCopyright();
            String maybePrivacyText = item.getDisclaimer();

            if (StringUtil.isEmpty(maybeCopyright)) {
                maybeCopyright = maybePrivacyText;
            }

            if (!StringUtil.isEmpty(maybeCopyright) && !StringUtil.isEmpty(maybePrivacyText)) {
                addLink(l, maybeCopyright, maybePrivacyText);
            }
            contentItem = new GroupItem(null, 1, l);
        }

        return contentItem;
    }

    private GroupItem buildGroups(Panorama item) {
        KeyValueSet[] multiKeyMultiValue =
                item.getRelations();
        final int length = multiKeyMultiValue.length;
        Vector vector = new Vector(length + 2);
        String firstLink = item.getFirstLinkText();
        if (!StringUtil.isEmpty(firstLink)) {

            addLink(vector,
                StringUtil.shorten(firstLink), firstLink);
        }
        if (!item.hasNames()) {
            String maybeCopyright = item.getCopyright();
            String maybePrivacyText = item.getDisclaimer();

            if (StringUtil.isEmpty(maybeCopyright)) {
                maybeCopyright = StringUtil.shorten(maybePrivacyText);
            }

            if (!StringUtil.isEmpty(maybeCopyright) && !StringUtil.isEmpty(maybePrivacyText)) {
                addLink(vector, maybeCopyright, maybePrivacyText);
            }
        }
        for (int mki = 0; mki < length; mki++) {
            KeyValueSet mk = multiKeyMultiValue[mki];
            Hashtable values = mk.getParams();
            String[] keys = mk.getKeys();
            Vector links = new Vector(2);
            Vector text = new Vector(keys.length * 2);

            for (int j = 0; j < keys.length; j++) {
                String key = keys[j];
                String valueStr = (String) values.get(key);
                // Values equal to the first link are dropped, so the first link is not listed a
                // second time inside a relation.
                if (!valueStr.equals(firstLink)) {
                    if (valueStr.startsWith("http://")) {
                        links.addElement(new LabelPair(key, valueStr));
                    } else {
                        text.addElement(StyledString.of(key + ": ", Tag.TAG_68));

                        text.addElement(StyledString.ofTerminal(valueStr, Tag.TAG_69));

                    }
                }
            }

            links.addElement(new LabelPair(mk.getType(),
                mk.getSubtype()));

            vector.addElement(new Entry2(
                StyledStringUtil.toArray(text),
                    GroupItem.fromLinks(links)));
        }
        return new GroupItem(null, 1, vector);
    }

    /**
     * Chooses the page by the layer's action state, but only when there is no current item or
     * showOverlay accepts it; otherwise null is returned. States 3 and 8 have no page and throw
     * like any other unlisted value.
     */
    @Override
    public Component loadRoute() {
        NavigationLayer layer = getLayer();
        Component view = null;
        Panorama item = layer.getCurrentItem2();
        if (item == null
                || getLayer().showOverlay(item)) {
            int state = layer.getActionState();
            switch (state) {
                case 0:
                    // In state 0, extraButtonX selects the blank view instead of the place card.
                    if (layer.extraButtonX()) {
                        view = buildBlank(item);
                    } else {
                        view = loadRouteFor(item);
                    }
                    break;
                case 1:
                    view = buildSimpleList(item);
                    break;
                case 2:
                    view = buildLinkList(item);
                    break;
                case 4:
                    view = buildActions(item);
                    break;
                case 9:
                    view = buildFavorites(item);
                    break;
                case 5:
                    view = buildMainView(item);
                    break;

                case 6:
                    view = buildCoreView(item);
                    break;

                case 7:
                    view = buildList(item);
                    break;
                default:
                    throw new RuntimeException("Unknown page: " + state);
            }
        }
        return view;
    }

    /**
     * @return the card view for the item
     */
    public Component loadRouteFor(final Panorama item) {
        // The rows are rebuilt on every call, and the order of the calls below is the row order on
        // the card. On a cached card they are applied only when the layer is dirty.
        NavigationLayer layer = getLayer();
        Vector optionsPages = new Vector();
        PlaceCardFactory.addReviewSnippets(item, optionsPages);
        // The description row depends on allowsSelection and the services row on needsRefresh,
        // while many other rows are added without a check here.
        if (layer.allowsSelection(item)) {
            PlaceCardFactory.addDescriptionRow(item, optionsPages);
        }
        PlaceCardFactory
                .addOwnerRow(item, optionsPages);

        PlaceCardFactory.addAttributionRow(item
                .getTile(), optionsPages);
        // More-info rows are added only while the navigation settings report blocked.
        if (NavSettings.getInstance().isBlocked()) {
            PlaceCardFactory.addMoreInfoRows(item, optionsPages);
        }
        if (layer.needsRefresh(item)) {
            PlaceCardFactory.addServicesRow(item, optionsPages);
        }
        if (NavigationLayer.hasTags(item)) {
            PlaceCardFactory.addRatingCard(item, optionsPages,
                    layer.getLayerHelper());
        }
        PlaceCardFactory.addAttributeCards(item, optionsPages,
                layer,
                layer.getLayerHelper());
            if (NavigationLayer.isTimed(item)) {
                PlaceCardFactory
                        .addSummaryRow(item, optionsPages);
            }
            if (NavigationLayer.markCounter(item)) {
                PlaceCardFactory.addShareRow(item,
                        optionsPages);
            }
            PlaceCardFactory
                    .addRankRow(item, optionsPages);
            PlaceCardFactory
                    .addVerifiedRow(item, optionsPages);

            PlaceCardFactory.addPlaceLink(item,
                    optionsPages, layer.isClickable());
            PlaceCardFactory.addDirectionsRow(item,
                    optionsPages, layer.isClickable(),
                    getLayer().placeNavButtons());
            PlaceCardFactory
                    .addMenuRow(item, optionsPages);
            PlaceCardFactory.addPriceLevelRow(
                    item, optionsPages);
            // The flag row is left out for type-three items, and its last argument is false here.
            if (!item.isTypeThree()) {
                PlaceCardFactory
                        .addFlagRow(optionsPages,
                                layer.isClickable(), false);
        }
        PlaceCardFactory.addRatingHintRow(item,
                    optionsPages);

        // The phone row receives the location resolved from the item's coordinates.
        PlaceCardFactory.addPhoneRow(item, optionsPages,
                layer.resolveLocation(
                        item.getLatLng()));
        PlaceCardFactory
                .addMapRow(item, optionsPages);

        // ItemFactory appends its item rows after the fixed rows.
        ItemFactory.addItems(item, optionsPages);
        // When the item is selectable, the host returns the index of its detail card and a header
        // card for the item at that index is appended as the last row.
        if (layer.isSelectable(item)) {
            int selectionIndex = getHost()
                .showDetailCard(item);
            optionsPages
                    .addElement(PlaceCardFactory
                            .buildHeaderCard(
                                (Panorama) getHost().getItems2().getItem(selectionIndex),
                                selectionIndex, StringLookup.lookup(832)));
        }

        // The cache lookup uses the item's equals and hashCode, as Hashtable does.
        ContainerItem card = (ContainerItem)
            this.cache.get(item);
        // A new card takes the rows just built with the header triple, the menu buttons and the
        // host's layers; the menu quad is built only here, so later calls keep the first buttons.
        if (card == null) {
            Quad quad =
                buildMenuIcons(item);
            card = new ContainerItem(
                1,
                null,
                buildItem(item),
                null,
                optionsPages,
                null,
                null,
                null,
                quad,
                host.getLayers());
            cache.put(item, card);
        } else {
            // The dirty flag is cleared before rows and header are replaced; when the layer is not
            // dirty, the rows built above are discarded and the cached card is shown unchanged.
            if (layer.isDirty()) {
                layer.setDirty(
                    false);
                card.setRows(optionsPages);
                Triple cc = buildItem(
                    item);
                card.setCard(cc);
            }
        }

        Component context = LayoutFactory.getInstance().createElement(
                card, host);
        return context;
    }
    /**
     * Creates card item.
     * @param item the item
     * @return the card header, details and optional selection card
     */
    protected Triple buildItem(
            final Panorama item) {

        NavigationLayer layer = getLayer();
        final int textColor;
        StyledString labelIcon;
        // Type-three items use style 1, a badge from string 832 and their own title tag; other
        // items use style 0 and no badge.
        if (item.isTypeThree()) {
            textColor = 1;
            labelIcon = StyledString.ofTerminal(StringLookup
                .lookup(832),
                Tag.TAG_59);
        } else {
            textColor = 0;
            labelIcon = null;
        }
        Vector t = new Vector();
        t.addElement(StyledString.ofTerminal(item.getTitle(),
                    item.isTypeThree() ?
                        Tag.TAG_40 : Tag.TAG_39));
        LayoutBuilder title = new LayoutBuilder()
            .setLines(t)
            .setBadge(labelIcon)
            .setStyle(textColor)
            .setMarked(NavigationLayer.hasAddress(item))
            .setHighlighted(layer.isStarred(item));

        // Items with an address get a label on the title in addition to being marked.
        if (NavigationLayer.hasAddress(item)) {
            title.setLabel(StyledString.of(StringLookup.lookup(845), Tag.LABEL_STYLE));
        }
        Vector lines = new Vector();
        addDetails(item, lines);
        LayoutBuilder details = new LayoutBuilder()
            .setLines(lines)
            .setStyle(textColor);
        // A status of kind 2 uses action (14, 9); any other kind uses the place URL action, or
        // null when the cid is -1.
        StatusInfo status = item.getStatusInfo();
        IconSource icons = layer.getIcons();
        // The trailing icon needs both a status and icons. Without a cid the base action is
        // null, so the icon may have no action.
        if (status != null && icons != null) {
            ActionSpec action = item.getCid() != -1L
                ? new ActionSpec(5, -1, PlaceCardFactory.placeUrl(item))
                : null;
            // Status kind 2 gets its own action
            ActionSpec statusAction = status.getKind() == 2
                ? new ActionSpec(14, 9)
                : action;
            details.setTrailingIcon(ItemHolder.ofIcon(
                NavigationLayer.describe(status), icons, statusAction));
        }
        details.setLayerHelper(layer.getLayerHelper());
        // The overlay update works on the details builder for the item's position and style before
        // build is called below.
        OverlayUpdater.updateOverlay(details, item.getLatLng(), textColor);
        TextLabel icon = null;

        // The optional third part is an address card for the item at the index showDetailCard
        // returns; it stays null when canHandleKey is false.
        if (layer.canHandleKey(item)) {
            StoreFinderScreen screen = getHost();
            int extraId =
                    screen.showDetailCard(item);
            icon = PlaceCardFactory
                    .buildAddressCard(
                        (Panorama) screen.getItems2().getItem(extraId),
                        extraId,
                        screen.buildIcon(item, false),
                        screen);
        }

        return new Triple(title.build(), details.build(), icon);
    }

    /**
     * Creates menu buttons.
     * @param item the item
     * @return the toolbox
     */
    protected Quad buildMenuIcons(Panorama item) {
        NavigationLayer layer = getLayer();
        Geometry g = item.getGeometryRef();
        // The preview button is enabled only with a geometry and an enabled layer.
        boolean hasAddress = g != null;

        TextLabel previewBotton = buildIcon(1,
            -1,
            hasAddress && layer.isEnabled(),
            StringLookup.lookup(772));
        TextLabel editButton;
        // When neither card check passes, the edit button uses code 603 with no value; otherwise
        // it uses code 14 with value 4, and both forms are enabled by isCardAvailable.
        if (!layer.canShowCard(g) && !layer.canShowCardAlt(g)) {
            editButton = buildIcon(603,
                    -1,
                    layer.isCardAvailable(g),
                    StringLookup.lookup(410));
        } else {
            editButton = buildIcon(14,
                    4,
                    layer.isCardAvailable(g),
                    StringLookup.lookup(410));
        }
        TextLabel reportButton;
        String display = item.getDisplayField();
        // The report button is enabled only for a non-empty display field, which is also formatted
        // into its label.
        reportButton = buildIcon(15,
                -1,
                display != null && display.length() > 0,
                StringUtil.format(StringLookup.lookup(111),
                    display));
        TextLabel addFavesButton;
        addFavesButton = buildIcon(600,
            -1,
            layer.hasAction(item),
            StringLookup.lookup(885));

        // Button order in the quad is preview, edit, report, favorites.
        return new Quad(previewBotton, editButton, reportButton, addFavesButton);
    }

}
