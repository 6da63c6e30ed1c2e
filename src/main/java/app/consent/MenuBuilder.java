/*
 * Builds the list pages of a friends screen from the stored items and history held by a
 * FriendsLayer, for display by the host map controller. buildMainPage puts together one row per
 * failed stored item, a header, up to maxItems history entries and a fixed set of key commands. It
 * reuses one cached ContainerItem, refreshing its contents in place on later calls until clear
 * drops it. buildPage and buildPageFor build per-item detail pages from shared helpers that turn a
 * StoredItem into title, subtitle, expiry and time rows. Building some rows also writes back: a
 * minutes value of -1 removes a track from the navigation state, and buildMainPage stores a slot
 * in the session state.
 */
package app.consent;

import app.directions.ActivityDecoder;
import app.directions.NavSettings;
import app.directions.StringLookup;
import app.map.ItemHolder;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.MapController;
import app.map.StyledString;
import app.map.StyledStringUtil;
import app.map.Tag;
import app.map.TextLabel;
import app.map.TextLabelFactory;
import app.map.UIHelper;
import app.orientation.OverlayUpdater;
import input.Layer;
import friends.FriendAvatarLoader;
import friends.FriendKey;
import friends.SessionState;
import model.ContainerItem;
import model.Quad;
import model.Triple;
import util.StringUtil;
import view.FriendsLayer;
import view.PlaceCardFactory;

import java.util.Vector;

public class MenuBuilder {
    private final FriendsLayer friendsLayer;
    private final MapController host;
    /**
     * Reset to 0 by each buildMainPage and assigned nowhere else in this class, so the slot
     * offsets computed from it add 0.
     */
    private int itemCount = 0;
    /**
     * The main page is created once and then updated in place, so callers keep the same object;
     * clear sets it back to null.
     */
    private ContainerItem cachedPage;
    private boolean refreshing;

    /**
     * Evaluates to 6, the most history entries the main page shows.
     */
    public static final int maxItems = Math.max(6, 1);

    public MenuBuilder(FriendsLayer friendsLayer, MapController host) {
        this.friendsLayer = friendsLayer;
        this.host = host;
    }

    /**
     * Uses the trimmed media key, falls back to the trimmed checksum when the key is empty after
     * trimming, and then appends the status label when there is one. For example, key "  " with
     * checksum "ab " and label " x" gives "ab x".
     */
    private String buildTitle(StoredItem item) {
        String text = item.getMediaKey().trim();
        if (text.length() == 0) {
            text = item.getChecksum().trim();
        }
        String suffix = item.getStatusLabel();
        return suffix != null ? text + suffix : text;
    }

    /**
     * Returns null, meaning no expiry line, in three cases: the item is active while reporting is
     * opted in, the item has no request, or the shifted time is negative. Otherwise it formats
     * getExpiresAt() plus offset as elapsed time. Callers pass the last update time as the offset,
     * so an expiry of -500 with an offset of 200 gives -300 and no line.
     */
    public static String formatExpiry(StoredItem item, long offset) {
        String result;
        if (item.isActive() && LocationReporterPrivacy.isOptedIn()) {
            result = null;
        } else if (item.getRequest() == null) {
            result = null;
        } else {
            long expiresAt = item.getExpiresAt() + offset;
            result = expiresAt < 0 ? null : ActivityDecoder.formatElapsed(expiresAt);
        }
        return result;
    }

    /**
     * With a primary format the item's display title is used, with a fixed string in its place
     * when the title is blank; without a primary format a different fixed string is returned.
     */
    private String buildSubtitle(StoredItem item, boolean flag) {
        String result;
        if (item.getPrimaryFormat() != null) {
            result = item.getDisplayTitle(flag);
            if (StringUtil.isBlank(result)) {
                result = StringLookup.lookup(294);
            }
        } else {
            result = StringLookup.lookup(298);
        }
        return result;
    }

    private TextLabel createItem(String text, int index) {
        return TextLabelFactory.createLabel(text, index, false);
    }

    private TextLabel createLabeledItem(String text, String secondary, int index) {
        return createColoredItem(text, secondary, Tag.TAG_15, Tag.TAG_35, index);
    }

    /**
     * Combines both texts into one styled pair, the first in the primary tag and the second in the
     * second tag. The glyph is chosen from the same index that serves as the label's action index.
     */
    private TextLabel createColoredItem(String text, String secondary, Tag primary, Tag second, int index) {
        return TextLabelFactory.createLabelFromChars(StyledStringUtil.createPair(text, secondary, primary, second), null, index, UIHelper.glyphForCode(index));
    }

    /**
     * Builds a disabled history row with title and address lines and an avatar keyed by the
     * report. The report is attached as data for the layer's item listener.
     */
    private LayoutBuilder buildDetailItem(int index, ReportInfo report, FriendAvatarLoader loader) {
        Vector vector = new Vector();
        vector.addElement(StyledString.ofTerminal(report.getTitle(), Tag.TAG_47));
        vector.addElement(StyledString.ofTerminal(report.getAddress(), Tag.TAG_35));
        LayoutBuilder layout = new LayoutBuilder().setItems(vector).setIndex(index).setEnabled(false).setStyle(33);
        layout.setIcon(ItemHolder.ofSource(new FriendKey(report.getKey(), UIHelper.sizeClass), loader));
        layout.setData(report);
        layout.setListener(friendsLayer.getItemListener());
        return layout;
    }

    /**
     * Adds nothing unless the item is failed. The row gets its index from the caller's loop.
     */
    private void addRowItem(int index, StoredItem item, FriendAvatarLoader loader, Vector vector) {
        if (item.isFailed()) {
            String expiry = formatExpiry(item, friendsLayer.getLastUpdateTime());
            String subtitle = buildSubtitle(item, false);
            // Items with a source get a trailing glyph after the subtitle.
            String secondLine = item.hasSource() ? subtitle + " " + UIHelper.prefixGlyph(UIHelper.glyph138) : subtitle;
            Vector rowItems = new Vector(3);
            rowItems.addElement(StyledString.ofTerminal(buildTitle(item), Tag.TAG_47));
            rowItems.addElement(StyledString.ofTerminal(secondLine, Tag.TAG_35));
            if (NavSettings.getInstance().isAutoRecalc() && !item.isActive()) {
                long minutes = item.getMinutesLeft();
                if (minutes != 0) {
                    // Building the row has a side effect: a value of -1 removes the item's entry
                    // from the track cache. getTrack() must return non-null here, or this throws.
                    if (minutes == -1) {
                        TrackCache state = friendsLayer.getNavigationState();
                        state.removeTrack(state.getTrack(item.getItemKey()).getStartTime());
                    } else {
                        rowItems.addElement(StyledString.ofTerminal(StringUtil.format(StringLookup.lookup(336), String.valueOf(minutes)), Tag.TAG_31));
                    }
                }
            }
            LayoutBuilder layout = new LayoutBuilder().setItems(rowItems).setActionId(302).setIndex(index).setEnabled(false);
            // An expiry line also switches the row to style 13.
            if (expiry != null) {
                layout.subtitle(StyledString.ofTerminal(expiry, Tag.TAG_48)).setStyle(13);
            }
            // Inactive items get an overlay taken from their request.
            if (!item.isActive()) {
                OverlayUpdater.updateOverlay(layout, item.getRequest(), 13);
            }
            layout.setIcon(ItemHolder.ofSource(new FriendKey(item.getItemKey(), UIHelper.sizeClass), loader));
            layout.setData(item);
            vector.addElement(layout.build());
        }
    }

    /**
     * Only items whose hasItem is true get this action row; its second line is the summary, which
     * is empty for items that are not failed.
     */
    private void addRideAction(StoredItem item, Vector vector) {
        if (item.hasItem()) {
            Vector rowItems = new Vector();
            rowItems.addElement(StyledString.ofTerminal(StringLookup.lookup(353), Tag.TAG_15));
            rowItems.addElement(StyledString.ofTerminal(buildSummary(item), Tag.TAG_35));
            UIHelper ui = UIHelper.getInstance();
            LayoutBuilder layout = new LayoutBuilder().setItems(rowItems).setStyle(12).setActionId(1).setIcon(ItemHolder.ofText(String.valueOf(UIHelper.glyph61), ui.getActionIcons()));
            String expiry = formatExpiry(item, friendsLayer.getLastUpdateTime());
            if (expiry != null) {
                layout.subtitle(StyledString.ofTerminal(expiry, Tag.TAG_48)).setStyle(12);
            }
            if (!item.isActive()) {
                OverlayUpdater.updateOverlay(layout, item.getRequest(), 22);
            }
            vector.addElement(layout.build());
        }
    }

    /**
     * Uses the singular label when exactly one photo item exists, and the default label for zero
     * or several.
     */
    private void addStatusHeader(Vector vector) {
        String defaultLabel = StringLookup.lookup(628);
        String label = friendsLayer.getPhotoItems().size() == 1 ? StringLookup.lookup(114) : defaultLabel;
        vector.addElement(new LayoutBuilder().setStyle(16).setText(StyledString.of(label, Tag.TAG_2)).build());
    }

    /**
     * Failed items with a source give the long-form subtitle plus a glyph, failed items without
     * one give the subtitle alone, and every other item gives an empty string.
     */
    private String buildSummary(StoredItem item) {
        return item.isFailed() && item.hasSource() ? buildSubtitle(item, true) + " " + UIHelper.prefixGlyph(UIHelper.glyph138) : item.isFailed() ? buildSubtitle(item, true) : "";
    }

    /**
     * Adds a state message when the item is completed or not pinned, then one time row chosen by
     * minutes left. A value of 0 gives a fixed pair, -1 removes the item's track and adds a plain
     * row, and any other value shows the count.
     */
    private void addTimeItems(StoredItem item, Vector vector) {
        if (item.isCompleted()) {
            addMessage(vector, 334);
        } else if (!item.isPinned()) {
            addMessage(vector, 337);
        }
        long minutes = item.getMinutesLeft();
        if (minutes == 0) {
            vector.addElement(createLabeledItem(StringLookup.lookup(333), StringLookup.lookup(335), 2200));
        } else if (minutes == -1) {
            TrackCache state = friendsLayer.getNavigationState();
            state.removeTrack(state.getTrack(item.getItemKey()).getStartTime());
            vector.addElement(createItem(StringLookup.lookup(333), 2200));
        } else {
            vector.addElement(createColoredItem(StringLookup.lookup(361), StringUtil.format(StringLookup.lookup(336), String.valueOf(minutes)), Tag.TAG_15, Tag.TAG_31, 2204));
            // The threshold is 10 * 60 * 1000 = 600000; above it the host also shows a notice
            // naming the media key.
            if (item.getExpiresAt() > 10 * 60 * 1000L) {
                String text = StringUtil.format(StringLookup.lookup(338), item.getMediaKey());
                host.showNotice(text);
            }
        }
    }

    private void addEmptyHeader(Vector vector) {
        vector.addElement(new LayoutBuilder().setStyle(29).setText(StyledString.of(StringLookup.lookup(555), Tag.TAG_2)).build());
    }

    /**
     * The header holds the title and then the checksum when it is not blank. For active items
     * outside the default UI, it then adds the stream URL, or the path when the URL is blank. The
     * avatar uses size class 2.
     */
    private Triple createDetailPage(StoredItem item, FriendAvatarLoader loader) {
        Vector vector = new Vector(3);
        vector.addElement(StyledString.ofTerminal(buildTitle(item), Tag.TAG_39));
        String checksum = item.getChecksum();
        if (!StringUtil.isBlank(checksum)) {
            vector.addElement(StyledString.ofTerminal(checksum, Tag.TAG_77));
        }
        if (item.isActive() && !NavSettings.getInstance().isDefaultUi()) {
            String streamUrl = item.getStreamUrl();
            if (StringUtil.isBlank(streamUrl)) {
                streamUrl = item.getPath();
            }
            if (!StringUtil.isBlank(streamUrl)) {
                vector.addElement(StyledString.ofTerminal(streamUrl, Tag.TAG_77));
            }
        }
        LayoutBuilder layout = new LayoutBuilder().setItems(vector).setIcon(ItemHolder.ofSource(new FriendKey(item.getItemKey(), 2), loader)).setData(item);
        if (formatExpiry(item, friendsLayer.getLastUpdateTime()) != null) {
        }
        return new Triple(layout.build(), null);
    }

    /**
     * A positive last update time gives elapsed time, plus a count when photo items exist; zero or
     * a negative value gives a fixed string.
     */
    private String buildCountText() {
        long timestamp = friendsLayer.getLastUpdateTime();
        String text;
        if (timestamp > 0) {
            String elapsed = ActivityDecoder.formatElapsed(timestamp);
            int total = friendsLayer.getPhotoItems().size();
            text = total > 0 ? StringUtil.format(StringLookup.lookup(41), String.valueOf(total), elapsed) : StringUtil.format(StringLookup.lookup(40), elapsed);
        } else {
            text = StringLookup.lookup(364);
        }
        return text;
    }

    private void addWarningIfNeeded(StoredItem item, Vector vector) {
        // Adds the row only when the host storage already contains this item's checksum.
        if (host.getStorage().contains(item.getChecksum())) {
            vector.addElement(createLabeledItem(StringLookup.lookup(64), item.getChecksum(), 327));
        }
    }

    /**
     * Failed items that also have an item get the replace key first; all others get open and
     * refresh only.
     */
    private Layer[] getButtons(StoredItem item) {
        return item.isFailed() && item.hasItem()
                ? new Layer[]{KeyBindings.replaceKey, KeyBindings.openKey, KeyBindings.refreshKey}
                : new Layer[]{KeyBindings.openKey, KeyBindings.refreshKey};
    }

    private void addSubtitleIfNeeded(StoredItem item, Vector vector) {
        // Needs a non-blank path, a ready item and the default UI together.
        if (!StringUtil.isBlank(item.getPath()) && item.isReady() && NavSettings.getInstance().isDefaultUi()) {
            vector.addElement(createLabeledItem(StringLookup.lookup(62), item.getPath(), 6));
        }
    }

    private void addIdRow(StoredItem item, Vector vector) {
        vector.addElement(createLabeledItem(StringLookup.lookup(25), item.getChecksum(), 328));
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * Row order is the action row, an optional locale row, an optional flag row, then a fixed
     * closing row.
     */
    public ContainerItem buildPage(StoredItem item, FriendAvatarLoader loader) {
        Vector vector = new Vector();
        addRideAction(item, vector);
        if (NavSettings.getInstance().isValidLocale(host.getStorage().getLocale())) {
            vector.addElement(createItem(StringLookup.lookup(371), 315));
        }
        if (item.hasItem()) {
            PlaceCardFactory.addFlagRow(vector, false, true);
        }
        vector.addElement(createItem(StringLookup.lookup(278), 318));
        return new ContainerItem(6, null, createDetailPage(item, loader), vector, null, getButtons(item));
    }

    public void addMessage(Vector vector, int index) {
        vector.addElement(createColoredItem(StringLookup.lookup(333), StringLookup.lookup(index), Tag.TAG_16, Tag.TAG_75, -1));
    }

    /**
     * Drops the cached main page, so the next buildMainPage makes a fresh one.
     */
    public void clear() {
        cachedPage = null;
    }

    public void setRefreshing(boolean flag) {
        refreshing = flag;
    }

    public ContainerItem buildMainPage() {
        itemCount = 0;
        Vector vector = new Vector();
        String privacyText;
        // The privacy checks run in order, so opted out wins over limited, and limited wins over
        // opted in; no match leaves no privacy footer.
        if (LocationReporterPrivacy.isOptedOut()) {
            privacyText = null;
        } else if (LocationReporterPrivacy.isLimited()) {
            privacyText = StringLookup.lookup(295);
        } else if (LocationReporterPrivacy.isOptedIn()) {
            privacyText = StringLookup.lookup(293);
        } else {
            privacyText = null;
        }
        TextLabel privacyLabel = privacyText != null ? new LayoutBuilder().setItems(StyledString.ofTerminal(privacyText, Tag.TAG_50)).setStyle(4).setActionId(306).build() : null;
        Vector items = friendsLayer.getPhotoItems().getEnabledItems();
        String countText;
        // Counts only enabled items: one gives a singular text, more give a formatted count such
        // as 3, and zero gives no count footer.
        if (items.size() == 1) {
            countText = StringLookup.lookup(317);
        } else if (items.size() > 1) {
            countText = StringUtil.format(StringLookup.lookup(313), "" + items.size());
        } else {
            countText = null;
        }
        TextLabel countLabel = countText != null ? new LayoutBuilder().setItems(StyledString.ofTerminal(countText, Tag.TAG_51)).setStyle(4).setActionId(300).build() : null;
        FriendAvatarLoader loader = new FriendAvatarLoader(friendsLayer.getAvatarCache(), friendsLayer.getPhotoItems(), UIHelper.sizeClass);
        int count = friendsLayer.getPhotoItems().size();
        // The friendsLayer item index doubles as the row index.
        for (int i = 0; i < count; i++) {
            addRowItem(i, friendsLayer.getPhotoItems().getItem(i), loader, vector);
        }
        vector.addElement(new LayoutBuilder().setStyle(2).setText(StyledString.of(StringLookup.lookup(894), Tag.TAG_44)).build());
        HistoryList history = friendsLayer.getHistory();
        // A null history gives the empty header and an empty history gives the status header;
        // otherwise up to maxItems rows are shown, so 9 entries show the first 6.
        if (history == null) {
            addEmptyHeader(vector);
        } else {
            int min = Math.min(history.size(), maxItems);
            if (min == 0) {
                addStatusHeader(vector);
            } else {
                for (int i = 0; i < min; i++) {
                    vector.addElement(buildDetailItem(i, history.get(i), loader).build());
                }
            }
        }
        // The same four commands are used on every build, copied into an array in insertion order.
        Vector buttons = new Vector();
        buttons.addElement(KeyBindings.replaceKey);
        buttons.addElement(KeyBindings.printKey);
        buttons.addElement(KeyBindings.openKey);
        buttons.addElement(KeyBindings.exportKey);
        Layer[] buttonArray = new Layer[buttons.size()];
        for (int i = 0; i < buttons.size(); i++) {
            buttonArray[i] = (Layer) buttons.elementAt(i);
        }
        SessionState state = friendsLayer.getSessionState();
        long timestamp = state.getTimestamp();
        // When no timestamp is stored and the slot is unset, the slot becomes itemCount. When a
        // timestamp exists, the slot becomes that id's index among the photo items plus itemCount.
        // A slot that is already set while no timestamp exists is left unchanged.
        if (state.getSlots()[FriendsLayer.SECTION_FRIENDS] == -1 && timestamp == -1) {
            state.setSlot(FriendsLayer.SECTION_FRIENDS, itemCount);
        } else if (timestamp != -1) {
            int section = FriendsLayer.SECTION_FRIENDS;
            int offset = itemCount;
            state.setSlot(section, friendsLayer.getPhotoItems().indexOfId(timestamp) + offset);
        }
        Quad quad = new Quad(privacyLabel, countLabel, null, null);
        // Updating the existing page keeps the object that callers hold; the first build creates
        // it and marks it retained.
        if (cachedPage != null) {
            cachedPage.setItems(vector);
            cachedPage.setFooter(quad);
            cachedPage.setTitle(buildCountText());
            cachedPage.setCommands(buttonArray);
        } else {
            cachedPage = new ContainerItem(11, buildCountText(), null, vector, quad, buttonArray);
            cachedPage.retained = true;
        }
        return cachedPage;
    }

    /**
     * For failed items this adds the action row, optional time rows, the warning, path, subtitle,
     * id, tip, item and extra rows, then a retry status row. Every item ends with one fixed row.
     */
    public ContainerItem buildPageFor(StoredItem item, FriendAvatarLoader loader) {
        Vector vector = new Vector();
        if (item.isFailed()) {
            addRideAction(item, vector);
            if (NavSettings.getInstance().isAutoRecalc()) {
                addTimeItems(item, vector);
            }
            addWarningIfNeeded(item, vector);
            friendsLayer.addPathRows(item.getPath(), vector);
            addSubtitleIfNeeded(item, vector);
            addIdRow(item, vector);
            friendsLayer.addTipItems(item.getRequest(), vector);
            friendsLayer.addItemRows(item, vector);
            friendsLayer.addExtraRows(item, vector);
        }
        if (item.isFailed()) {
            String label;
            int index;
            // The retry status has three cases: auto retry off, queued, or otherwise, each with
            // its own label and action index.
            if (!item.isAutoRetry()) {
                label = StringLookup.lookup(374);
                index = 310;
            } else if (item.isQueued()) {
                label = StringLookup.lookup(370);
                index = 309;
            } else {
                label = StringLookup.lookup(385);
                index = 308;
            }
            vector.addElement(createLabeledItem(StringLookup.lookup(67), label, index));
        }
        vector.addElement(createItem(StringLookup.lookup(383), 317));
        return new ContainerItem(7, null, createDetailPage(item, loader), vector, null, getButtons(item));
    }
}
