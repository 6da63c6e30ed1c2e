/*
 * Shows a one-page list of tips with a bottom button, and records version 9 as seen in the app
 * cache so that shouldShow turns false. start builds the page once through LayoutFactory from
 * buildTipsPage, whose tip rows each take the next glyph from a four-entry cycle; forUpdate, fixed
 * to false in the constructor, picks between two row sets and titles. Key 7 or the button's action
 * 501 sets finished, which isActive reports. reset saves the version through markSeen, whereas
 * onDestroy calls the superclass reset directly and so skips that save.
 */
package app.ui;

import java.util.Vector;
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
import app.map.UIHelper;
import R.AppContext;
import model.ContainerItem;
import model.LayoutFactory;
import model.Quad;
import store.ByteCache;
import input.GestureEvent2;
import input.KeyEventData;
import input.Layer;

/**
 * <p>Screen listing what's new in the application.
 *
 * When the screen is reset, the shown version is saved so that it is not
 * shown again until the version number grows.
 */
public class WhatsNewScreen extends AbstractController {

    /**
     * Row icons are taken from these four glyphs in order by nextTipIcon, wrapping after the last.
     */
    private final char[] tipChars = {
        UIHelper.glyph124,
        UIHelper.glyph125,
        UIHelper.glyph126,
        UIHelper.glyph127
    };

    private final boolean forUpdate;
    /**
     * Next position in tipChars; buildTipsPage sets it to 0 so every build starts from the first
     * glyph.
     */
    private int tipIndex;
    private MapController tipListener;
    private boolean finished;

    /**
     * <p>Creates new instance of this class.</p>
     *
     * @param context           The shared page context.
     */
    public WhatsNewScreen(WizardController context) {
        super(context);
        int saved = loadSavedVersion();
        if (saved == 0) {
        }
        forUpdate = false;
    }

    /**
     * One text row in style 7 whose icon comes from nextTipIcon, so each call advances tipIndex by
     * one.
     */
    private TextLabel tipItem(String text) {
        return new LayoutBuilder()
            .setPrimaryText(StyledString.of(text, Tag.TAG_78))
            .setIcon(nextTipIcon())
            .setStyle(7)
            .build();
    }

    /**
     * <p>Saves the shown version in the cache.</p>
     */
    static void saveVersion(int version) {
        // The version is stored as a single byte under "whatsnew" and committed. The cast wraps
        // values above 127: for example, 200 is stored as -56, which loadSavedVersion returns and
        // which is below 9.
        ByteCache store = AppContext.getInstance().getCache();
        store.put(
            "whatsnew",
            new byte[]{(byte) version}
        );
        store.commit();
    }

    private void addTips(Vector items) {
        // Adds four sections, each through buildSection, so starting from tipIndex 0 they take the
        // four tipChars glyphs in order with none repeated.
        items.addElement(buildSection(
            StyledStringUtil.pair(
                StyledString.of(StringLookup.lookup(401), Tag.TAG_78),
                StyledString.of(StringLookup.lookup(402), Tag.TAG_79))
        ));
        items.addElement(buildSection(StyledStringUtil.triple(
            StyledString.of(StringLookup.lookup(400), Tag.TAG_78),
            StyledString.of(StringLookup.lookup(644), Tag.TAG_79),
            StyledString.of(StringLookup.lookup(1018).toLowerCase(), Tag.TAG_79))));
        items.addElement(buildSection(StyledStringUtil.pair(
            StyledString.of(StringLookup.lookup(405), Tag.TAG_78),
            StyledString.of(StringLookup.lookup(757), Tag.TAG_79))
        ));

        items.addElement(buildSection(StyledStringUtil.pair(
            StyledString.of(StringLookup.lookup(403), Tag.TAG_78),
            StyledString.of(StringLookup.lookup(404), Tag.TAG_79))
        ));
    }

    /**
     * The image row uses a loaded icon, not nextTipIcon, so it takes no glyph. With the maps
     * feature on, rows 1010, 1009 and 1013 take glyphs one to three; with it off, 1009 and 1013
     * take the first two.
     */
    private void addUpdateItems(Vector items) {

        items.addElement(new LayoutBuilder()
                       .setIcon(UIHelper.getInstance()
                       .loadIcon("whats_new_android"))
                       .setStyle(6).build());

        if (NavSettings.getInstance().isMapsFeatureEnabled()) {
            items.addElement(tipItem(StringLookup.lookup(1010)));
        }

		items.addElement(tipItem(StringLookup.lookup(1009)));
		items.addElement(tipItem(StringLookup.lookup(1013)));
    }

    private TextLabel buildSection(Vector lhs) {
        return new LayoutBuilder()
            .setLines(lhs)
            .setIcon(nextTipIcon())
            .setStyle(7)
            .build();
    }

    /**
     * <p>Returns whether this screen may be shown.</p>
     *
     * @return                  Always true.
     */
    public static boolean canShow() {
        return true;
    }

    /**
     * <p>Checks whether this screen has to be shown because the saved
     * version is older than 9.</p>
     *
     * @return                  <code>true</code> if it should be shown.
     */
    public static boolean shouldShow() {
        // Example: with no saved data loadSavedVersion gives 0, and 9 > 0 so the screen is shown;
        // after markSeen stores 9, 9 > 9 is false.
        return canShow() && 9 > loadSavedVersion();
    }

    /**
     * <p>Reads the saved version from the cache.</p>
     *
     * @return                  The version stored, 0 if none.
     */
    private static int loadSavedVersion() {
        ByteCache store = AppContext.getInstance().getCache();
        byte[] data = store.get("whatsnew");
        // A missing or empty entry counts as version 0, which makes shouldShow true.
        if (data == null || data.length == 0) {
            return 0;
        }
        return data[0];
    }

    /**
     * <p>Saves version 9 so that this screen is not shown again.</p>
     */
    private static void markSeen() {
        saveVersion(9);
    }

    private ItemHolder nextTipIcon() {
        // After the fourth glyph the index is 4, so it wraps to 0 and a fifth row gets the first
        // glyph again.
        if (tipIndex >= tipChars.length) {
            tipIndex = 0;
        }
        return ItemHolder.ofText(String.valueOf(tipChars[tipIndex++]),
            settings.getWhatsNewDots());
    }

    @Override
    public void onResume2() {
        // start only rebuilds when no balloon exists, so resuming keeps the same page and just
        // clears the selection.
        start();
    }

    @Override
    public int handleEvent(GestureEvent2 event) {

        balloon.hitTest(event);
        // Gestures always return 4, while handleKey returns 1 after key 7 and 4 for any other key.
        return 4;
    }

    @Override
    public int handleKey(KeyEventData key) {
        if (key.getKeyCode() == 7) {
            advancePage();
            return 1;
        } else {
            // Keys other than 7 are forwarded only when a balloon has been built.
            if (balloon != null) {
                balloon.onKey(key);
            }
            return 4;
        }
    }

    /**
     * The screen has a single page, so advancing past it finishes the screen, as the bottom
     * button (action 501) does.
     */
    private void advancePage() {
        finished = true;
    }

    /**
     * <p>Stores the listener and begins the screen.</p>
     *
     * @param listener          The listener.
     */
    public final void setListener(MapController listener) {
        tipListener = listener;
        // The listener is stored before begin runs, so it is already set during begin.
        super.begin();
    }

    @Override
    public boolean visit(int action, int klass, Object data) {
        boolean result = true;

        switch (action) {
            case 501:
                finished = true;
                break;

            default:
                // Only action 501 is handled; any other action returns false.
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void start() {
        // The page is built once; later start calls reuse it, so buildTipsPage and its glyph cycle
        // do not run again.
        if (balloon == null) {
            balloon = LayoutFactory.getInstance()
                                                    .createElement(
                                                        buildTipsPage(),
                                                        this);
        }
        balloon.setSelection(-1);
    }

    @Override
    protected void reset() {
        super.reset();
        // The version is saved after the superclass reset, on every reset of this screen.
        markSeen();
    }

    @Override
    public Layer getHint() {
        return KeyBindings.pageDownKey;
    }

    @Override
    public Layer getLastBalloon() {
        return null;
    }

    @Override
    public boolean isActive() {
        return finished;
    }

    protected ContainerItem buildTipsPage() {
        String nombre;
        if (forUpdate) {
            nombre = StringLookup.lookup(406);
        } else {
            nombre = StringLookup.lookup(1012);
        }
        Vector rowItems = new Vector();
        tipIndex = 0;
        if (forUpdate) {
            addTips(rowItems);
        } else {
            addUpdateItems(rowItems);
        }
        // The bottom slot holds the button with text 638 and action 501, which visit turns into
        // finished; the other three slots are null.
        Quad quad = new Quad(
            new LayoutBuilder().setPrimaryText(
                StyledString.of(StringLookup.lookup(638), Tag.TAG_13))
                .setAction(501)
                .build(), null, null, null
        );
        ContainerItem container = new ContainerItem(
            3, nombre,
            null, rowItems, quad, null
        );
        container.variant = 1;
        return container;
    }

    public void onDestroy() {
        // Calls super.reset rather than this class's reset, so markSeen does not run on this path.
        addHistory(balloon);
        super.reset();
    }
}
