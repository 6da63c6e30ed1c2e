/*
 * Loads two lists of map layers through a queued RadarData request and shows them as two titled
 * sections. start reuses lists loaded within the last 15 minutes. Otherwise it shows progress,
 * enqueues the request and calls finish2. onLoaded stores the lists and load time, then calls
 * begin to rebuild. onEmpty hides progress and shows a failure message. Choosing an item clears
 * the host's queued commands and passes a channel config, built from the item's map URL and name,
 * to the callback. onStart drops the lists, so the next start reloads.
 */
package app.ui;

import app.directions.AccountSession;
import app.directions.ClientCallback;
import app.directions.ConfigBuilder;
import app.directions.LifecycleListener;
import app.directions.StringLookup;
import app.map.KeyBindings;
import app.map.LayoutBuilder;
import app.map.StyledString;
import app.map.Tag;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;
import model.ContainerItem;
import model.LayoutFactory;
import radar.MapLayer;
import radar.RadarData;
import radar.RadarListener;
import net.RequestQueue;
import R.AppContext;
import util.StringUtil;

import java.util.Vector;

public class FileListPage extends AbstractController implements RadarListener, LifecycleListener {

    /**
     * Non-null while a request is outstanding. onEmpty reads its kind before clearing it.
     */
    private RadarData loadTask;
    private MapLayer[] primaryItems = null;
    private MapLayer[] secondaryItems = null;
    /**
     * Clock time in milliseconds of the last onLoaded. onStart resets it to 0 along with the
     * lists.
     */
    private long lastLoadTime = 0;
    /**
     * 3 after start and after an item choice, 1 after finish. isActive accepts 1 or 2.
     */
    private int state = 3;
    private final ClientCallback callback;

    public FileListPage(WizardController context, ClientCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Clears queued host commands first. Then it builds a config with query = title, mode 9,
     * offset 3, precision 0, and a tag from format string 553 filled with message, and hands it to
     * callback.addChannel.
     */
    private void showError(String title, String message) {
        if (this.host != null && this.host.getCommandQueue() != null) {
            this.host.getCommandQueue().clear();
        }
        ConfigBuilder builder = new ConfigBuilder();
        builder.setQuery(title);
        builder.setMode(9);
        builder.setOffset(3);
        builder.setPrecision(0);
        builder.setTag(StringUtil.format(StringLookup.lookup(553), message));
        this.callback.addChannel(builder.build());
    }

    /**
     * Adds nothing for an empty array. Otherwise it adds a style-2 title row, then one row per
     * item: the name, then each description line. setIndex stores the array position that visit
     * uses to index back into the same array.
     */
    private void addSection(Vector rows, MapLayer[] items, String title, int code) {
        if (items.length > 0) {
            LayoutBuilder builder = new LayoutBuilder();
            builder.setContent(StyledString.of(title, Tag.TAG_44));
            builder.setStyle(2);
            rows.addElement(builder.build());

            for (int index = 0; index < items.length; index++) {
                Vector cells = new Vector();
                cells.addElement(StyledString.ofTerminal(items[index].getName(), Tag.TAG_74));

                if (!StringUtil.isEmpty(items[index].getDescription())) {
                    String[] lines = StringUtil.split(items[index].getDescription(), "\n");
                    for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                        cells.addElement(StyledString.ofTerminal(lines[lineIndex], Tag.TAG_75));
                    }
                }

                LayoutBuilder rowBuilder = new LayoutBuilder();
                rowBuilder.setLines(cells);
                rowBuilder.setAction(code);
                rowBuilder.setIndex(index);
                rows.addElement(rowBuilder.build());
            }
        }
    }

    private ContainerItem buildMenu() {
        return new ContainerItem(2, StringLookup.lookup(600), null, buildItems(), null, null);
    }

    private Vector buildItems() {
        Vector rows = new Vector();

        // Rows appear only after start and once both lists are loaded. Two empty lists produce a
        // single message-601 row.
        if (isStarted() && this.primaryItems != null && this.secondaryItems != null) {
            addSection(rows, this.primaryItems, StringLookup.lookup(597), 1007);
            addSection(rows, this.secondaryItems, StringLookup.lookup(598), 1008);
            if (rows.size() == 0) {
                LayoutBuilder builder = new LayoutBuilder();
                builder.setContent(StyledString.of(StringLookup.lookup(601), Tag.TAG_75));
                rows.addElement(builder.build());
            }
        }

        return rows;
    }

    /**
     * The first call creates a balloon with no selection. Later calls swap the container's
     * children in place.
     */
    private void refreshPage() {
        if (this.balloon == null) {
            this.balloon = LayoutFactory.getInstance().createElement(buildMenu(), this);
            this.balloon.setSelection(-1);
        } else {
            ((ContainerItem) this.balloon.getItem()).setChildren(buildItems());
        }
    }

    @Override
    public void onEmpty() {

        if (this.host != null) {
            this.host.hideProgress();
        }

        int titleId;

        // Kind three selects title 603, any other kind selects 599. Kind two also reports result 3
        // to the account session.
        if (this.loadTask.isKindThree()) {
            titleId = 603;
        } else {
            titleId = 599;
        }

        String title = StringLookup.lookup(titleId);

        if (this.loadTask.isKindTwo()) {
            AccountSession.getInstance().handleResult(3);
        }

        // Cleared so a later start issues a fresh request.
        this.loadTask = null;
        this.callback.showMessage(title);
    }

    @Override
    public void onStart() {
        this.primaryItems = null;
        this.secondaryItems = null;
        this.lastLoadTime = 0L;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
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
        if (key.getKeyCode() == 8) {
            finish();
            return this.state;
        } else {
            if (this.balloon != null) {
                this.balloon.onKey(key);
            }
            return this.state;
        }
    }

    @Override
    public void finish() {
        // Sends key 16 to the host before marking the page finished with state 1.
        this.host.sendKey(16, (KeyEventData) null);
        this.state = 1;
    }

    @Override
    public void onLoaded(MapLayer[] primary, MapLayer[] secondary) {
        if (this.host != null) {
            this.host.hideProgress();
        }

        this.loadTask = null;
        this.primaryItems = primary;
        this.secondaryItems = secondary;
        // Records the load time that start compares against the 15-minute reuse window.
        this.lastLoadTime = AppContext.getInstance().getClock().currentTimeMillis();
        begin();
    }

    @Override
    public boolean visit(int id, int index, Object data) {
        boolean handled = true;

        // 1007 indexes primaryItems and 1008 secondaryItems using the row index from addSection.
        // finish2 runs before the config is sent.
        switch (id) {
            case 1007:
                finish2();
                showError(this.primaryItems[index].getMapUrl(), this.primaryItems[index].getName());
                this.state = 3;
                break;
            case 1008:
                finish2();
                showError(this.secondaryItems[index].getMapUrl(), this.secondaryItems[index].getName());
                this.state = 3;
                break;
            default:
                // Even unhandled ids reset state to 3.
                this.state = 3;
                handled = false;
        }

        return handled;
    }

    @Override
    protected void start() {
        this.state = 3;
        // Example: loaded at 1,000,000 ms and started at 1,900,000 ms gives elapsed 900,000, so
        // the lists are reused. One millisecond later they are reloaded.
        long elapsed = AppContext.getInstance().getClock().currentTimeMillis() - this.lastLoadTime;

        // Loaded lists are reused for up to 15 minutes before reloading.
        if (this.primaryItems != null && this.secondaryItems != null && elapsed <= 900000L) {
            refreshPage();
        } else {
            // A new request is queued. Its listener callbacks, onLoaded or onEmpty, clear
            // loadTask again.
            this.loadTask = new RadarData();
            this.loadTask.setListener(this);

            if (this.host != null) {
                // Progress is shown with the task and PageCommand(11) only when a host is present.
                // The request is queued either way.
                this.host.showProgress(StringLookup.lookup(550), this.loadTask, new PageCommand(11), 0L);
            }

            RequestQueue.getInstance().enqueue(this.loadTask);
            finish2();
        }
    }

    @Override
    public Layer getHint() {
        return KeyBindings.helpKey;
    }

    @Override
    public void onReset() {
    }

    @Override
    public boolean isActive() {
        return this.state == 1 || this.state == 2;
    }
}
