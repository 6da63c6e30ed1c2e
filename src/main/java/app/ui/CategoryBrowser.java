package app.ui;

import java.util.Vector;
import app.directions.NavSettings;
import app.directions.RecentSearches;
import app.directions.StringLookup;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.RemoteIconCache;
import app.map.StyledString;
import app.map.Tag;
import app.map.UIHelper;
import R.AppContext;
import R.Log2;
import model.LayoutFactory;
import model.ListNode;
import places.LocalItem;
import places.LocalItemGroup;
import places.LocalItemRegistry;
import util.StringUtil;
import app.input.TextInput;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import app.input.LayerOptions;
import app.input.TextInputFactory;
import model.ChangeHandler;
import model.ItemAction;

/**
 * <p>A navigation screen for hierarchical category browsing.</p>
 *
 * This controller manages a tree of categories that the user can navigate.
 * It allows moving deeper into categories, returning to parent levels,
 * picking recent searches and starting searches. It keeps the current
 * category, the recent searches and the scroll positions of each level.
 */
public class CategoryBrowser extends AbstractController implements LayerOptions, ChangeHandler {

    /** Initial scroll position of the first page. */
    public static final int PAGE_LIMIT_FLAG = isLimited() ? -1 : 0;

    /** <p>The query used by the search item of the menu page. */
    private static String currentQuery = "";

    /** The repository managing the category hierarchy data. */
    protected LocalItemRegistry catalog;

    /** The recent category searches. */
    protected RecentSearches memory;

    /** The name of the selected category or search. */
    protected String selectedName;

    /** The identifier of the category being listed. */
    protected String categoryKey;

    /**
     * mode is what handleKey returns after going back. 3 means still browsing, 1 a choice was
     * made, and 2 a search was asked for or browsing left. isActive is true for 1, 2 and 8.
     */
    private int mode = 3;
    private String maxResults = "100";
    /**
     * One saved scroll position per depth, indexed by scrollDepth, so scrollDepth must stay
     * between 0 and 4.
     */
    private final int[] scrollPositions = new int[5];
    private int scrollDepth;
    private TextInput activeDialog;
    private TextInputFactory inputFactory;
    private boolean loading = false;
    private boolean useAlternateTitle;
    private RemoteIconCache iconCache;
    private String locationTag;
    private String rootTitle;
    private String pendingCategory;
    /**
     * navState picks the page clearPending builds: the menu at root, the recent searches list, or
     * a category page.
     */
    private static final int NAV_ROOT = 0;
    private static final int NAV_RECENTS_BRANCH = 1;
    private static final int NAV_RESULTS_BRANCH = 2;
    private int navState;

    /**
     * <p>Constructs a new category browsing screen.</p>
     *
     * @param context           The shared page context.
     * @param useAlternateTitle Which of the two titles to show.
     */
    public CategoryBrowser(WizardController context, boolean useAlternateTitle) {
        super(context);
        this.useAlternateTitle = useAlternateTitle;
        memory = RecentSearches.getInstance("categoryMemory");
        catalog = LocalItemRegistry.getInstance();
        iconCache = catalog.getIconCache();
        navState = NAV_ROOT;
        rootTitle = defaultTitle();
    }

    /**
     * <p>Adds an empty row of style 2 to the list, unless limited.</p>
     *
     * @param rowItems          The list to populate.
     */
    private void addBackItem(Vector rowItems) {
        // In limited mode separators are left out entirely.
        if (!isLimited()) {
            rowItems.addElement(
                new LayoutBuilder()
                    .setStyle(2)
                    .build()
            );
        }
    }

    /**
     * <p>Populates the list with children of the specified parent category.</p>
     *
     * @param rowItems          The list to populate.
     * @param parentId          The identifier of the parent category.
     */
    private void addCategoryItems(Vector rowItems, String parentId) {
        // An unknown parent id gives an empty list rather than an error.
        LocalItemGroup search = catalog.getGroup(parentId);
        if (search == null) {
            return;
        }
        String[] kids = search.getChildIds();
        // Only category rows take an index, numbered 0, 1, 2 and so on; separators are skipped
        // without using one.
        int moreParamId = 0;
        for (int i = 0; i < kids.length; i++) {
            LocalItem childLocalItem = catalog.getItem(kids[i]);
            if (childLocalItem.isSeparator()) {
                addBackItem(rowItems);
                continue;
            }
            int subImageId = childLocalItem.getIconId();
            int selectedImageId = catalog.getSelectedIconId(subImageId);
            rowItems.addElement(
                new LayoutBuilder()
                    .setPrimaryText(
                        StyledString.of(StringUtil.isEmpty(childLocalItem.getTitle()) ? childLocalItem.getName() : childLocalItem.getTitle(), Tag.TAG_15)
                    )
                    .setIcon(
                        subImageId == -1 ? null : iconCache.getGlyph(iconCache.getChar((long) subImageId))
                    )
                    .setSelectedIcon(
                        selectedImageId == -1 ? null : iconCache.getGlyph(iconCache.getChar((long) selectedImageId))
                    )
                    .setRightImage(
                        catalog.isLeaf(kids[i]) ? null : settings.getActionIcons().getGlyph(UIHelper.glyph86)
                    )
                    .setArrowSelectedIcon(
                        catalog.isLeaf(kids[i]) ? null : settings.getActionIcons().getGlyph(UIHelper.glyph109)
                    )
                    .setStyle(4)
                    .setAction(753)
                    .setIndex(moreParamId++)
                    .build()
            );
        }
    }

    /**
     * <p>Stores the provided search string for use in subsequent operations.</p>
     *
     * @param q                 The search string.
     */
    public static void setQuery(String q) {
        // Static, so the query is shared by every browser instance.
        currentQuery = q;
    }

    /**
     * <p>Checks if the given category identifier has any sub-categories.</p>
     *
     * @param categoryId        The category identifier to check.
     *
     * @return                  True if sub-categories exist.
     */
    private boolean hasChildren(String categoryId) {
        LocalItemGroup search = catalog.getGroup(categoryId);
        if (search == null) {
            return false;
        }
        return search.getChildIds().length > 0;
    }

    /**
     * <p>Builds the list node for a given category.</p>
     *
     * @param parentId          The identifier of the category to build.
     *
     * @return                  The constructed list node.
     */
    private ListNode buildCategoryPage(String parentId) {
        String title;
        if (isLimited()) {
            title = currentTitle();
        } else if ("__ROOT".equals(parentId)) {
            // The root category has a localized title
            title = StringLookup.lookup(118);
        } else {
            title = catalog.getItem(parentId).getName();
        }
        Vector rowItems = new Vector();
        addCategoryItems(rowItems, parentId);
        // Restores the scroll position saved for the current depth.
        int scrollIdx = scrollPositions[scrollDepth];
        return new ListNode(
            title, rootTitle, null,
            rowItems, scrollIdx, false
        );
    }

    /**
     * <p>Checks if the view is currently in a limited display mode.</p>
     *
     * @return                  True if limited.
     */
    public static boolean isLimited() {
        // Always false, so the limited-mode branches in this class are not taken.
        return false;
    }

    /**
     * <p>Retrieves the default title for the root of the browser.</p>
     *
     * @return                  The default title string, or null.
     */
    private String defaultTitle() {
        // null when there is no options store, and it is passed as-is to every page.
        return NavSettings.getInstance().hasOptionsStore() ? StringLookup.lookup(990) : null;
    }

    /**
     * <p>Builds the page listing the recent searches.</p>
     *
     * @return                  The recent searches list node.
     */
    private ListNode buildRootPage() {
        String title;
        if (isLimited()) {
            title = currentTitle();
        } else {
            title = StringLookup.lookup(693);
        }
        Vector rowItems = new Vector();
        LocalItem[] entries = memory.getEntries();
        for (int i = 0; i < entries.length; i++) {
            LocalItem item = entries[i];
            rowItems.addElement(
                new LayoutBuilder()
                    .setText(
                        StyledString.of(item.getName(), Tag.TAG_15)
                    )
                    .setAction(754)
                    .setIndex(i)
                    .setLongPressAction(752)
                    .setStyle(10)
                    .build()
            );
        }
        int scrollIdx = scrollPositions[scrollDepth];
        return new ListNode(
            title, rootTitle, null,
            rowItems, scrollIdx, false
        );
    }

    /**
     * <p>Replaces the current view with a newly built page.</p>
     */
    private void refreshList() {
        // The old view is released before the new one replaces it.
        addHistory(balloon);
        balloon = LayoutFactory.getInstance().createListView(clearPending(), this);
        balloon.setSelection(-1);
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        balloon.hitTest(event);
        return 3;
    }

    @Override
    public int handleKey(KeyEventData key) {
        // Keys are ignored while the busy dialog is loading; clearPending clears the flag once the
        // next page is built.
        if (loading) {
            return 3;
        } else if (key.getKeyCode() == 8) {
            finish();
            return mode;
        } else {
            balloon.onKey(key);
            return 3;
        }
    }

    @Override
    public void finish() {
        // The hint is pageUpKey only at root, so back from the menu leaves the browser with mode
        // 2.
        if (getHint().equals(KeyBindings.pageUpKey)) {
            setMode(2);
            addHistory(balloon);
        } else {
            // Moving up one level: a category page below the root returns to the root category,
            // then the next back returns to the menu.
            scrollDepth--;
            if (navState == NAV_RESULTS_BRANCH) {
                if (categoryKey.equals("__ROOT")) {
                    navState = NAV_ROOT;
                } else {
                    categoryKey = "__ROOT";
                }
            } else {
                navState = NAV_ROOT;
            }
            refreshList();
            setMode(3);
        }
    }

    /**
     * <p>Sets the result mode.</p>
     *
     * @param newMode           The new mode.
     */
    protected void setMode(int newMode) {
        mode = newMode;
    }

    /**
     * <p>Opens the text entry, filled with a category name, to edit it.</p>
     *
     * @param categoryName      The name of the category to edit.
     */
    protected void showBusyDialog(String categoryName) {
        inputFactory = AppContext.getInstance().getInputFactory();
        String title = StringUtil.substitute(StringLookup.lookup(760), StringLookup.lookup(758));
        activeDialog = inputFactory.create(this, title,
                KeyBindings.saveKey,
                KeyBindings.pageUpKey);
        // The entry takes at most 200 characters and starts with the name; onChange hands the
        // name on as the old one.
        activeDialog.setMaxLength(200);
        activeDialog.setText(categoryName);
        pendingCategory = categoryName;
        // Set before showing so key presses are dropped until the next page is built.
        loading = true;
        activeDialog.show();
    }

    /**
     * The entry was saved: the name it started with and the saved text go to visit as the rename
     * of action 756.
     */
    public boolean onChange(ItemAction action) {
        return visit(756, 0, new String[] {pendingCategory, activeDialog.getText()});
    }

    /**
     * The entry was cancelled: keys are taken again.
     */
    public boolean onClear(ItemAction action) {
        loading = false;
        return true;
    }

    /**
     * <p>Navigates into a category or selects it as the final result.</p>
     *
     * @param name              The name of the category to drill into.
     * @param rowIndexRaw       Raw position in the row.
     */
    protected void openCategory(String name, int rowIndexRaw) {
        LocalItemGroup search;
        LocalItem child;
        String categoryName;

        // The root row is recognised by its localized label, not by its index.
        if (StringLookup.lookup(118).equals(name)) {
            Log2.log(
                (short) 68, "e",
                "c"
            );
            this.categoryKey = "__ROOT";
            this.scrollPositions[this.scrollDepth] = 0;
            refreshList();
            return;
        }

        search = catalog.getGroup(this.categoryKey);
        // rowIndexRaw counts category rows only, so separators are skipped to find the child id.
        child = catalog.getItem(childIdAt(search.getChildIds(), rowIndexRaw));
        categoryName = child.getName();
        if (child == null) {
            this.memory.addSearch(categoryName);
            this.selectedName = categoryName;
            // visit raised scrollDepth before calling here, so a final choice undoes it.
            this.scrollDepth--;
            setMode(1);
        } else {
            this.categoryKey = child.getId();
            if (catalog.isLeaf(this.categoryKey)) {
                Log2.log(
                    (short) 68, "l",
                    this.categoryKey
                );
                this.memory.addSearch(categoryName);
                this.selectedName = categoryName;
                this.scrollDepth--;
                setMode(1);
            } else {
                Log2.log(
                    (short) 68, "p",
                    this.categoryKey
                );
                // A newly opened level starts scrolled to the top.
                this.scrollPositions[this.scrollDepth] = 0;
                refreshList();
            }
        }
    }

    /**
     * <p>Finds the child id of the given category row, skipping separators.</p>
     *
     * @param kids              The child ids of the category.
     * @param rowIndex          The category row index.
     *
     * @return                  The child id, or null if there is no such row.
     */
    private String childIdAt(String[] kids, int rowIndex) {
        for (int i = 0; i < kids.length; i++) {
            if (!catalog.getItem(kids[i]).isSeparator() && rowIndex-- == 0) {
                return kids[i];
            }
        }
        return null;
    }

    @Override
    public boolean visit(int action, int id, Object value) {
        String name = null;
        // name stays null when the value is not a String.
        if (value instanceof String) {
            name = (String) value;
        }
        switch (action) {
            case 754:
                this.selectedName = name;
                this.memory.addSearch(this.selectedName);
                setMode(1);
                break;
            case 751:
                showBusyDialog(currentQuery);
                break;
            case 752:
                this.pendingCategory = name;
                showBusyDialog(name);
                break;
            case 753:
                this.navState = NAV_RESULTS_BRANCH;
                // The clicked row is saved as this level's scroll position before going one level
                // deeper, while the array has room for a deeper level.
                if (this.scrollDepth < this.scrollPositions.length - 1) {
                    this.scrollPositions[this.scrollDepth++] = id;
                }
                openCategory(name, id);
                break;
            case 756:
                // The value must be a two-element String array of the old and new name, or the
                // cast fails.
                String[] nameAndId = (String[]) value;
                this.pendingCategory = nameAndId[0];
                this.selectedName = nameAndId[1];
                // The old entry is always removed. An empty new name ends in mode 2 without adding
                // anything.
                this.memory.removeSearch(this.pendingCategory);
                if (StringUtil.isEmpty(this.selectedName)) {
                    setMode(2);
                } else {
                    this.memory.addSearch(this.selectedName);
                    setMode(1);
                }
                break;
            case 755:
                finish();
                break;
            case 750:
                Log2.log(
                    (short) 68, "e",
                    "r"
                );
                this.categoryKey = "__RECENTS";
                this.navState = NAV_RECENTS_BRANCH;
                // The row is saved for this level, and the recent searches list then opens at the
                // top.
                this.scrollPositions[this.scrollDepth++] = id;
                this.scrollPositions[this.scrollDepth] = 0;
                refreshList();
                break;
            case 11:
                setMode(2);
                break;
            case 10:
                setMode(1);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void start() {
        // Each start begins at the menu depth with the first page's initial scroll position.
        scrollDepth = 0;
        scrollPositions[0] = PAGE_LIMIT_FLAG;
        setMode(3);
        refreshList();
    }

    public void setMaxResults(String max) {
        maxResults = max;
    }

    /**
     * <p>Sets which of the two titles is shown.</p>
     *
     * @param isCalled          True for the alternate title.
     */
    public void setUseAlternateTitle(boolean isCalled) {
        useAlternateTitle = isCalled;
    }

    public boolean isSearchMode() {
        return mode == 2;
    }

    @Override
    protected void reset() {
        super.reset();
        // Reset deactivates the shared registry and returns navigation to the menu.
        LocalItemRegistry.getInstance().setActive(false);
        navState = NAV_ROOT;
    }

    protected boolean isAtRoot() {
        return navState == NAV_ROOT;
    }

    protected boolean isInSubcategory() {
        return navState == NAV_RECENTS_BRANCH;
    }

    public String getMaxResults() {
        return maxResults;
    }

    @Override
    public Layer getHint() {
        if (isAtRoot()) {
            return KeyBindings.pageUpKey;
        } else {
            return KeyBindings.helpKey;
        }
    }

    /**
     * <p>Sets the location text appended by {@link #describe()}.</p>
     *
     * @param text              The location text, <code>null</code> if none.
     */
    public void setLocation(String text) {
        locationTag = text;
    }

    @Override
    public Layer getLastBalloon() {
        // In touch mode there is no last balloon.
        if (AppContext.getInstance().isTouchMode()) {
            return null;
        }
        return KeyBindings.homeKey;
    }

    @Override
    public boolean isActive() {
        return mode == 1
                || mode == 2
                || mode == 8;
    }

    /**
     * Clears the loading flag and builds the page that matches navState.
     */
    protected ListNode clearPending() {
        loading = false;
        if (isAtRoot()) {
            return buildMenuPage();
        } else if (isInSubcategory()) {
            return buildRootPage();
        } else {
            return buildCategoryPage(categoryKey);
        }
    }

    /**
     * <p>Constructs the main menu page for the category browser.</p>
     *
     * @return The list node representing the main menu.
     */
    protected ListNode buildMenuPage() {
        String title = currentTitle();
        Vector rowItems = new Vector();
        int j = 0;
        if (!isLimited()) {
            rowItems.addElement(
                new LayoutBuilder()
                    .setPrimaryText(
                        StyledString.of(StringLookup.lookup(951), Tag.TAG_15)
                    )
                    .setAction(751)
                    .setIndex(0)
                    .setStyle(4)
                    .build()
            );
            addBackItem(rowItems);
            // The search row used index 0, so later rows continue from 1. The separator takes no
            // index.
            j++;

        }
        // The recent searches entry appears only when there is at least one entry.
        if (memory.size() > 0 && !isLimited()) {
            rowItems.addElement(
                new LayoutBuilder()
                    .setPrimaryText(
                        StyledString.of(StringLookup.lookup(604), Tag.TAG_15)
                    )
                    .setRightImage(
                        settings.getActionIcons().getGlyph(UIHelper.glyph86)
                    )
                    .setArrowSelectedIcon(
                        settings.getActionIcons().getGlyph(UIHelper.glyph109)
                    )
                    .setAction(750)
                    .setIndex(j++)
                    .setStyle(4)
                    .build()
            );
        }
        if (hasChildren("__ROOT")) {
            Log2.log(
                (short) 68, "e",
                "i"
            );
            rowItems.addElement(
                new LayoutBuilder()
                    .setPrimaryText(
                        StyledString.of(StringLookup.lookup(118), Tag.TAG_15)
                    )
                    .setRightImage(
                        settings.getActionIcons().getGlyph(UIHelper.glyph86)
                    )
                    .setArrowSelectedIcon(
                        settings.getActionIcons().getGlyph(UIHelper.glyph109)
                    )
                    .setAction(753)
                    .setIndex(j++)
                    .setStyle(4)
                    .build()
            );
        }
        int scrollIdx = scrollPositions[scrollDepth];
        return new ListNode(
            title, rootTitle,
            null, rowItems, scrollIdx, true
        );
    }

    /**
     * <p>Gets the current title.</p>
     *
     * @return The localized title string.
     */
    protected String currentTitle() {
        int index;
        if (useAlternateTitle) {
            // Picks the alternate title string instead of the default one.
            index = 10;
        } else {
            index = 765;
        }
        return StringLookup.lookup(index);
    }

    public String describe() {
        // A null selectedName appears as the text "null", because Java string concatenation
        // renders null that way.
        return selectedName
            + (locationTag == null ? "" : " loc:" + locationTag);
    }
}
