/*
 * Shows the flagged bookmarks from the session's history cache as rows that can be selected. Each
 * row shows the bookmark URL and, when cached panorama data exists, its name and alternate name.
 * attach stores the session and layer manager before calling begin, and start and the builders
 * read both of them. Picking a row either hands a favorite waypoint to the listener or selects the
 * matching placemark in the placemark layer. starItem or a change in session readiness sets the
 * dirty flag, which makes refresh rebuild the page instead of delegating. state is what the input
 * handlers return: 1 marks the page finished and isActive reports it.
 */
package app.ui;

import app.directions.AccountSession;
import app.directions.ClientCallback;
import app.directions.NavSettings;
import app.directions.Panorama;
import app.directions.RouteList;
import app.directions.StringLookup;
import app.directions.Waypoint;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import app.directions.LifecycleListener;
import app.session.AppSession;
import app.session.Bookmark;
import app.session.HistoryEntry;
import app.session.PageObserver;
import view.LayerManager;
import view.PlacemarkListLayer;
import model.ContainerItem;
import model.LayoutFactory;
import model.Quad;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import util.StringUtil;

import java.util.Vector;

public class ChatRoomPage extends AbstractController implements LifecycleListener, PageObserver {

    /**
     * Set only by attach. It supplies the history cache, readiness, settings, reset and prompt.
     */
    private AppSession session;
    private LayerManager layerManager;
    private ContainerItem page;
    /**
     * Set by starItem or by refresh when readiness changes. Cleared by refreshPage.
     */
    private boolean dirty;
    /**
     * Set after the 1402 reset notice, so that a later drop to not-ready shows message 857 once
     * and then clears it.
     */
    private boolean sentNotice;
    /**
     * homeKey when buildItems produced bookmark rows, null otherwise. Returned by getLastBalloon.
     */
    private Layer buttonAction;
    /**
     * Readiness recorded at the last refreshPage. refresh compares it with the current readiness
     * to detect a change.
     */
    private boolean wasOnline;
    /**
     * When non-null, a selection goes to this handler instead of the placemark layer. reset clears
     * it.
     */
    private ActionHandler listener;
    /**
     * 3 at start and after a 1402 reset, 1 after finish or a row selection.
     */
    private int state = 3;
    /**
     * 0 after start, 1 after a selection with a listener present, 2 when finished with a listener
     * present. Exposed by getPendingAction.
     */
    private int pendingAction = 0;
    private final ClientCallback callback;

    protected ChatRoomPage(WizardController context, ClientCallback callback) {
        super(context, context.getSession());
        this.callback = callback;
    }

    /**
     * The first cell is always the URL in TAG_41. A second TAG_30 cell joins the name and
     * alternate name when the cache entry has data. Example: URL "a", name "b", alt "a" gives "b,
     * a", because a non-empty name lets an alt equal to the URL through. With an empty name the
     * same alt is skipped and only the URL cell remains.
     */
    private Vector buildRow(Bookmark bookmark) {
        Vector cells = new Vector();
        HistoryEntry entry = this.session.getCache().findHistoryEntry(bookmark.getTitle());

        if (entry != null && entry.getData() != null) {
            Panorama panorama = Panorama.fromProto(entry.getData().getProto(1));
            String url = bookmark.getUrl();
            cells.addElement(StyledString.ofTerminal(url, Tag.TAG_41));
            StringBuffer buffer = new StringBuffer();
            String nameFromProto = panorama.getNameFromProto();
            // The name is added only when it is non-empty and differs from the URL.
            if (!url.equals(nameFromProto) && !StringUtil.isEmpty(nameFromProto)) {
                buffer.append(nameFromProto);
            }

            String altName = panorama.getAltName();
            if (!StringUtil.isEmpty(altName) && (!url.equals(altName) || !StringUtil.isEmpty(nameFromProto))) {
                if (buffer.length() != 0) {
                    buffer.append(", ");
                }
                buffer.append(altName);
            }

            if (buffer.length() != 0) {
                cells.addElement(StyledString.ofTerminal(buffer.toString(), Tag.TAG_30));
            }
        } else {
            cells.addElement(StyledString.ofTerminal(bookmark.getUrl(), Tag.TAG_41));
        }

        return cells;
    }

    /**
     * index is a position in listHistory, the same value buildItems passes to setIndex. It is not
     * a position among the displayed rows.
     */
    private void selectItem(int index) {
        Vector cachedItems = this.session.getCache().listHistory();

        // An out-of-range index is ignored. index is the key's position in listHistory, matching
        // setIndex in buildItems.
        if (index < cachedItems.size() && index >= 0) {
            String name = (String) cachedItems.elementAt(index);

            if (this.listener != null) {
                HistoryEntry entry = this.session.getCache().findHistoryEntry(name);

                if (entry != null && entry.getData() != null) {
                    Panorama panorama = Panorama.fromProto(entry.getData().getProto(1));
                    this.listener.onEvent(Waypoint.ofFavorite(panorama), new Long(0L), null);
                }

                // Set even when the entry has no data and no waypoint was sent.
                this.pendingAction = 1;
            } else {
                PlacemarkListLayer layerItem = this.layerManager.getPlacemarkLayer();

                // Creates the placemark layer when none exists, so the lookup below always has a
                // layer.
                if (layerItem == null) {
                    layerItem = this.layerManager.createPlacemarkLayer(true);
                }

                // Finds the history key in the layer's route list. A result of -1 leaves the
                // layer, the commands and the settings untouched.
                int position = ((RouteList) layerItem.getItems2()).indexOf(name);

                if (position != -1) {
                    layerItem.selectIndexAndRefresh(position);
                    this.layerManager.showLayer(layerItem);
                    layerItem.updateState();
                    layerItem.dispatchState((byte) 2);
                    // After the layer is shown and its state dispatched, queues page command 13
                    // and stores the key under setting "s".
                    this.host.getCommandQueue().push(new PageCommand(13, null));
                    this.session.putSetting("s", name);
                }
            }
        }
    }

    /**
     * The first call builds the whole page and a balloon with no selection. Later calls replace
     * only the children and refresh the balloon. Both paths clear dirty and record readiness for
     * refresh.
     */
    final void refreshPage() {
        if (this.balloon == null) {
            this.page = buildPage();
            this.balloon = LayoutFactory.getInstance().createElement(this.page, this);
            this.balloon.setSelection(-1);
        } else if (this.page != null) {
            this.page.setChildren(buildItems());
            this.balloon.refresh();
        }

        this.dirty = false;
        this.wasOnline = this.session.isReady();
    }

    /**
     * Only flagged bookmarks become rows, but each row keeps its history index. Example: history
     * [x, y, z] with only z flagged gives one row with index 2, which selectItem resolves back to
     * z.
     */
    private Vector buildItems() {
        Vector rows = new Vector();
        Vector bookmarks = this.session.getCache().listHistory();

        for (int index = 0; index < bookmarks.size(); index++) {
            Bookmark bookmark = this.session.getCache().findBookmark((String) bookmarks.elementAt(index));

            if (bookmark != null && bookmark.isFlagged()) {
                LayoutBuilder builder = new LayoutBuilder();
                builder.setLines(buildRow(bookmark));
                builder.setIndex(index);
                builder.setAction(1403);
                rows.addElement(builder.build());
            }
        }

        // Evaluated before the status rows are added, so it reflects bookmark rows only.
        this.buttonAction = rows.size() > 0 ? KeyBindings.homeKey : null;
        int hasItems = rows.size() > 0 ? 1 : 0;
        Tag statusTag = Tag.TAG_78;

        // With no bookmark rows, shows message 859 when the session is ready. Otherwise it shows
        // 841, and an extra blank line plus 848 when authenticated. The text is split on newlines
        // into TAG_78 lines.
        if (hasItems == 0) {
            StringBuffer buffer = new StringBuffer();

            if (this.session.isReady()) {
                buffer.append(StringLookup.lookup(859));
            } else {
                buffer.append(StringLookup.lookup(841));
                buffer.append("\n");

                if (AccountSession.getInstance().isAuthenticated()) {
                    buffer.append("\n");
                    buffer.append(StringLookup.lookup(848));
                }
            }

            String[] lines = StringUtil.split(buffer.toString(), "\n");
            Vector lineItems = new Vector();

            for (int index = 0; index < lines.length; index++) {
                lineItems.addElement(StyledString.ofTerminal(lines[index], statusTag));
            }

            LayoutBuilder builder = new LayoutBuilder();
            builder.setLines(lineItems);
            builder.setStyle(20);
            rows.addElement(builder.build());
        }

        // Same condition as the 1404 header action in buildPage, so the hint row and the sign-in
        // action appear together.
        if (NavSettings.getInstance().isLocationEnabled() && !AccountSession.getInstance().isAuthenticated()) {
            LayoutBuilder builder = new LayoutBuilder();
            builder.setContent(StyledString.ofTerminal(StringLookup.lookup(849), statusTag));
            builder.setStyle(20);
            rows.addElement(builder.build());
        }

        return rows;
    }

    private ContainerItem buildPage() {
        Quad quad = null;

        if (NavSettings.getInstance().isLocationEnabled() && !AccountSession.getInstance().isAuthenticated()) {
            LayoutBuilder descBuilder = new LayoutBuilder();
            descBuilder.setContent(StyledString.of(StringLookup.lookup(816), Tag.TAG_13));
            descBuilder.setAction(1404);
            quad = new Quad(descBuilder.build(), null, null, null);
        }

        String title = StringLookup.lookup(836);
        return new ContainerItem(0, title, null, buildItems(), quad, getRoutes());
    }

    /**
     * Acts only when this page is the host's current page, by posting a SessionStarter. onStart,
     * onStop and onReset all route here.
     */
    private void refreshIfCurrent() {
        if (this.host.getCurrentPage() == this) {
            sessionController.post(new SessionStarter(this));
        }
    }

    @Override
    public void onStart() {
        refreshIfCurrent();
    }

    @Override
    public void onStop() {
        refreshIfCurrent();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Reacts to the delete key by resetting the session as a side effect. The returned priority is
     * always 4.
     */
    @Override
    public int priorityOf(Layer action) {
        if (KeyBindings.deleteKey.equals(action)) {
            this.session.reset();
        }
        return 4;
    }

    @Override
    public int handleEvent(GestureEvent2 event) {
        if (this.balloon != null) {
            this.balloon.hitTest(event);
        }
        return this.state;
    }

    @Override
    public int handleKey(KeyEventData key) {
        // Key code 8 finishes the page. Other keys go to the balloon when one exists.
        if (key.getKeyCode() == 8) {
            finish();
            return this.state;
        } else if (this.balloon == null) {
            return this.state;
        } else {
            this.balloon.onKey(key);
            return this.state;
        }
    }

    @Override
    public void finish() {
        if (this.listener != null) {
            this.pendingAction = 2;
        }
        this.state = 1;
    }

    @Override
    public void starItem(String key) {
        this.dirty = true;
    }

    public void attach(AppSession session, LayerManager layerManager) {
        this.session = session;
        this.layerManager = layerManager;
        begin();
    }

    public void setListener(ActionHandler listener) {
        this.listener = listener;
    }

    @Override
    public boolean visit(int id, int index, Object data) {
        boolean handled = true;

        // 1403 comes from bookmark rows and 1404 from the sign-in header. Unknown ids return false
        // so callers can handle them.
        switch (id) {
            case 1402:
                this.session.reset();
                this.callback.showMessage(StringLookup.lookup(858));
                this.sentNotice = true;
                // state 3 keeps isActive false, so the page stays open after the reset notice.
                this.state = 3;
                break;
            case 1403:
                selectItem(index);
                this.state = 1;
                break;
            case 1404:
                this.session.prompt();
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public boolean refresh(boolean force) {
        boolean ready = this.session.isReady();

        if (this.wasOnline != ready) {
            this.dirty = true;

            // A ready-to-not-ready change after a 1402 notice shows message 857 once.
            if (!ready && this.sentNotice) {
                this.callback.showMessage(StringLookup.lookup(857));
                this.sentNotice = false;
            }
        }

        boolean handled;

        if (this.dirty) {
            refreshPage();
            handled = true;
        } else {
            // Without pending changes, the base refresh decides whether anything was handled.
            handled = super.refresh(force);
        }

        return handled;
    }

    @Override
    protected void start() {
        // Clears all per-run flags before registering, so a restarted page does not keep a
        // previous run's result.
        this.state = 3;
        this.pendingAction = 0;
        this.dirty = false;
        this.sentNotice = false;
        this.session.getCache().addObserver(this);
        this.session.addListener(this);

        // An authenticated account resets the session. Otherwise sign-in starts only when auto
        // sign-in is enabled.
        if (AccountSession.getInstance() != null) {
            if (AccountSession.getInstance().isAuthenticated()) {
                this.session.reset();
            } else if (NavSettings.getInstance().isAutoSignInEnabled()) {
                AccountSession.getInstance().startSignIn();
            }
        }

        refreshPage();
    }

    @Override
    public void reset() {
        // Drops the listener and stops cache observation before the base reset.
        this.listener = null;
        this.session.getCache().removeObserver(this);
        super.reset();
    }

    @Override
    public Layer getHint() {
        return KeyBindings.pageUpKey;
    }

    @Override
    public void onReset() {
        refreshIfCurrent();
    }

    @Override
    public Layer getLastBalloon() {
        return this.buttonAction;
    }

    @Override
    public boolean isActive() {
        return this.state == 1;
    }

    public int getPendingAction() {
        return this.pendingAction;
    }

    /**
     * deleteKey is the single route offered, and priorityOf treats it as a session reset.
     */
    @Override
    public Layer[] getRoutes() {
        return new Layer[]{
            KeyBindings.deleteKey
        };
    }
}
