/*
 * Supplies the map UI's shared drawing resources: it decides whether the screen is large, hands
 * out private-use character codes that stand for icons, and builds icon fonts (FontMetrics) from
 * image resources whose keys the subclass's resolveIconName produces. The constructor runs layout,
 * top overlay, bottom overlay, touch icon and inset setup in that order, so later steps can read
 * what earlier ones stored. Most other fonts and images are built on first request and kept in
 * fields. Map marker images are cut from these fonts, anchored and cached by type and glyph.
 * Static getters reach the object stored by setInstance, and size-dependent methods read what
 * setSize stored.
 */
package app.map;

import app.directions.ImageAnchor;
import app.directions.Panorama;
import app.directions.TaskQueue;
import app.directions.TreeNode;
import app.geometry.Point;
import app.photo.PhotoEntry;
import app.text.BidiUtil;
import graphics.Canvas2;
import graphics.CompositeMetrics;
import graphics.FontMetrics;
import graphics.GlyphFontMetrics;
import graphics.Image;
import graphics.ImageUtils;
import graphics.TextLayout;
import graphics.TextRenderer;
import map.MapView;
import map.TileRequest;

import java.io.IOException;
import java.util.Vector;

/**
 * Subclasses supply resolveIconName. The constructor already builds fonts through makeOverlay, so
 * a subclass's resolveIconName runs before that subclass's own field initializers and constructor
 * body, and it must not rely on that state.
 */
public abstract class UIHelper {

    /**
     * Each constructor run sets these: sizeClass is 2 on a large screen and 1 otherwise, and
     * densityClass is 1 and 0 in the same cases.
     */
    public static int sizeClass;
    public static int densityClass;

    /**
     * Null until isLargeScreen first runs. After that it holds the answer for the rest of the
     * process, across every instance.
     */
    private static Boolean largeScreenCache;

    /**
     * Set by setInstance. The static icon getters dereference it without the null check that
     * getInstance makes, so setInstance must have run before they are called.
     */
    private static UIHelper instance;

    /**
     * Shared and mutable: getAvailableWidth subtracts pagePadding on both sides and getInnerWidth
     * subtracts smallPadding on both sides, so a change here moves every later layout.
     */
    public static int pagePadding = 10;
    public static int smallPadding = 10;
    public static int gap = 5;
    /**
     * The static initializer scales these through the platform from 50, 72 and 54, so the platform
     * must already be reachable when this class first loads.
     */
    public static final int pinSize;
    public static final int ringSize;
    public static final int dotSize;

    /**
     * Next free icon code. After the static initializer it sits just past plainStatusGlyph, and
     * nextGlyph continues from there.
     */
    protected static char glyphCounter;
    public static final char glyph1, glyph2, glyph3, glyph4, glyph5, glyph6, glyph7, glyph8, glyph9, glyph10,
            glyph11, glyph12, glyph13, glyph14, glyph15, glyph16, glyph17, glyph18,
            glyph19, glyph20, glyph21, glyph22,
            glyph23, glyph24, glyph25, glyph26,
            glyph27, glyph28, glyph29, glyph30,
            glyph31, glyph32, glyph33, glyph34,
            glyph35, glyph36, glyph37, glyph38,
            glyph39, glyph40, glyph41, glyph42,
            glyph43, glyph44, glyph45, glyph46,
            glyph47, glyph48, glyph49, glyph50,
            glyph51, glyph52, glyph53, glyph54,
            glyph55, glyph56, glyph57, glyph58,
            glyph59, glyph60, glyph61, glyph62,
            glyph63, glyph64, glyph65, glyph66,
            glyph67, glyph68, glyph69, glyph70,
            glyph71, glyph72, glyph73, glyph74,
            glyph75, glyph76, glyph77, glyph78,
            glyph79, glyph80, glyph81, glyph82,
            glyph83, glyph84, glyph85, glyph86,
            glyph87, glyph88, glyph89, glyph90,
            glyph91, glyph92, glyph93, glyph94,
            glyph95, glyph96, glyph97, glyph98,
            glyph99, glyph100, glyph101, glyph102,
            glyph103, glyph104, glyph105, glyph106,
            glyph107, glyph108, glyph109, glyph110,
            glyph111, glyph112, glyph113, glyph114,
            glyph115, glyph116, glyph117, glyph118,
            glyph119, glyph120, glyph121, glyph122,
            glyph123, glyph124, glyph125, glyph126,
            glyph127, glyph128, glyph129, glyph130,
            glyph131, glyph132, glyph133, glyph134,
            glyph135, glyph136, glyph137, glyph138,
            glyph139, glyph140;
    /**
     * Separate counter for the sixteen codes from '0' upward that make up glyphKey. It ends one
     * past the last of them.
     */
    private static char glyph141;
    private static final char glyph142, glyph143,
    glyph144, glyph145, glyph146, glyph147, glyph148, glyph149, glyph150, glyph151, glyph152,
    glyph153, glyph154, glyph155, glyph156;

    /**
     * Sixteen consecutive characters starting at '0': the ten digits, then the six characters that
     * follow '9'.
     */
    private static final String glyphKey;

    /**
     * Named action icon glyphs: the layers icon (getLayersIcon), the list icon
     * (getListActionIcon) and the arrow shown on rows that open a sub-list (CategoryBrowser).
     */
    public static final char layerIcon, listIcon, arrowIcon;

    /**
     * Named glyphs, each its own glyph of an icon font read here: the action icons
     * (android_list_actions_icon: actionGlyph, optionsGlyph, STATUS_ICON; layers dialog icons:
     * optionIcon, pagedIcon, STOCK_MARK_11), the friend icons (person), the external link font
     * (linkGlyph), the target strip (defaultGlyph, drawn by drawCenteredGlyph) and the prev/next
     * font (the editor's status glyphs rightEdgeGlyph, nextButtonGlyph, extraButtonGlyph,
     * plainStatusGlyph).
     */
    public static final char actionGlyph, optionsGlyph, STATUS_ICON, optionIcon, pagedIcon,
            STOCK_MARK_11, person, linkGlyph, defaultGlyph, rightEdgeGlyph, nextButtonGlyph,
            extraButtonGlyph, plainStatusGlyph;

    /** The active and inactive glyphs of the friend profile overlays (getProfileIconImage). */
    public static final char primaryAvatarGlyph, secondaryAvatarGlyph;
    /**
     * Shared by all instances and filled once by the static icon getters. Each array holds the on
     * image at index 0 and the off image at index 1.
     */
    private static Image[] startingIcons = null;
    private static Image[] directionIcons = null;
    /**
     * Four anchored star images, xsmall to large at indexes 0 to 3, all built together on the
     * first request.
     */
    private ImageAnchor[] starringStarsOnMap = null;

    private Image ppLoadingIcon = null;
    /**
     * These caches are keyed by LabelKey. glyphCacheLarge holds friend placards with a photo drawn
     * in, glyphCacheIcon holds markers with an icon drawn in, and glyphCache holds plain markers.
     * The numbers are the capacities passed to LruCache.
     */
    private final LruCache glyphCacheLarge = new LruCache(Integer.MAX_VALUE);
    private final LruCache glyphCacheIcon = new LruCache(10);
    private final LruCache glyphCache = new LruCache(30);
    private Image buzzPhotoLoadingIcon = null;

    /**
     * Spinner animation state shared by every drawSpinner call on this object, so spinners drawn
     * in the same pass show the same frame.
     */
    private int frameIndex = 0;
    private long lastFrameTime;

    private boolean ready;
    /**
     * setSize stores the length of the screen diagonal here, and getMinorDimension returns it.
     */
    private int diagonal;
    protected Image starIcon;

    /**
     * Set by initLayout.
     */
    protected int lineHeight;
    protected TextLayout textFont;

    protected FontMetrics actionIcons;
    protected FontMetrics ppButtonIcons;
    protected FontMetrics ppButtonIconsDisabled;

    /**
     * Width and height stay 0 until setSize runs, so strip height, paddings and command positions
     * come out from zero before that.
     */
    protected int width;
    private Image moreOptionsIcon;
    private String prefixLeft;
    private String prefixRight;
    /**
     * topOverlay is the merged buildLayers font and is the glyph font drawCommand passes to
     * TextRenderer. bottomOverlay holds the search marker fonts.
     */
    private FontMetrics topOverlay;
    private FontMetrics bottomOverlay;

    /**
     * buildLayers creates this and adds it as one layer of the top overlay, so it is null until
     * the constructor has built that overlay.
     */
    private RemoteIconCache layerSet;

    /**
     * initMetrics sets these through scaleForScreen. On a large screen 2, 5, 6 and 7 become 3, 7,
     * 9 and 10.
     */
    private int inset2;
    private int inset5;
    private int inset6;
    private int inset7;

    /**
     * One anchored pin each for marker types 3, 4 and 5, built once. getGlyphImage returns them
     * whatever glyph it is given.
     */
    private ImageAnchor cachedPinImage3;
    private ImageAnchor cachedPinImage4;
    private ImageAnchor cachedPinImage5;

    /**
     * The anchored large ad marker for type 12, built once.
     */
    private ImageAnchor cachedAdMarker;
    private FontMetrics friendProfile72;
    private FontMetrics friendProfile48;
    private FontMetrics friendProfile32;
    private FontMetrics touchIcons;
    private FontMetrics adMarkerLarge;
    private FontMetrics adMarkerStore;
    private FontMetrics defaultAdIcon;
    private FontMetrics targetStrip;
    private FontMetrics friendPlacard;
    private FontMetrics directionsMapPins;
    private FontMetrics directionsListPins;
    private FontMetrics whatsNewDots;
    private FontMetrics directionsModes;
    private FontMetrics latitudeCheckinIcons;
    private FontMetrics loadingSpinners;
    private FontMetrics starringStarOnDialog;
    protected int height;
    private Image inactivePhoneIcon;
    private Image browserIcon;
    private Image chevronIcon;
    private Image bubbleDirectionsIcon;


    /**
     * Tile density is set to 3 on a large screen and 1 otherwise. The init calls must keep their
     * order: initLayout stores textFont, initTopOverlay builds the layers (and layerSet), and
     * initBottomOverlay builds the search fonts. The constructor does not register the object with
     * setInstance.
     */
    protected UIHelper() {
        TileRequest.setDensity(isLargeScreen() ? 3 : 1);
        ready = true;

        sizeClass = isLargeScreen() ? 2 : 1;
        densityClass = isLargeScreen() ? 1 : 0;

        initLayout();
        initTopOverlay();
        initBottomOverlay();
        initTouchIcons();
        initMetrics();
        // Handed over last, with this object, so that all the fields set by the steps above are in
        // place whenever the writer runs.
        TaskQueue.runOrQueue(new DeferredCharWriter(this));
    }

    /**
     * True when the screen is wider than 200 pixels or a style-2 text layout is taller than 31
     * pixels. For example, a 176-wide screen with a 34-pixel line still counts as large. The
     * answer is worked out once and cached.
     */
    public static boolean isLargeScreen() {
        if (largeScreenCache == null) {
            boolean extraWide = R.AppContext.getPlatform().getScreenWidth() > 200;
            int lineHeight = R.AppContext.getPlatform().getLayoutFactory().createLayout(2, false, false, 0, false).getHeight();
            largeScreenCache = new Boolean(extraWide || lineHeight > 31);
        }
        return largeScreenCache.booleanValue();
    }

    /**
     * Loads through the registered instance on the first call. An image that failed to load stays
     * null in the array and is not retried, because the existing array is what marks the work as
     * done.
     */
    public static Image[] getBrowserIconsStarting() {
        if (startingIcons == null) {
            startingIcons = new Image[2];
            startingIcons[0] = instance.loadIcon("location_on");
            startingIcons[1] = instance.loadIcon("location_off");
        }
        return startingIcons;
    }

    /**
     * Same scheme as getBrowserIconsStarting, here for the two direction chevrons.
     */
    public static Image[] getDirectionIcons() {
        if (directionIcons == null) {
            directionIcons = new Image[2];
            directionIcons[0] = instance.loadIcon("gps_direction_chevron_on");
            directionIcons[1] = instance.loadIcon("gps_direction_chevron_off");
        }
        return directionIcons;
    }

    /**
     * Copies the layers into an array in the order buildLayers added them and merges them into one
     * CompositeMetrics.
     */
    private void initTopOverlay() {
        Vector layers = buildLayers();
        FontMetrics[] layerArray = new FontMetrics[layers.size()];
        layers.copyInto(layerArray);
        this.topOverlay = new CompositeMetrics(layerArray);
    }

    /**
     * Merges the eight search marker fonts, each built from one GlyphCodec character bank, and
     * wraps the result in a GlyphCodec. drawGlyphByType and the marker sizing methods look up
     * characters made by GlyphCodec.encode in it.
     */
    private void initBottomOverlay() {
        CompositeMetrics composite = new CompositeMetrics(new FontMetrics[] {
                getSearchMarkersIcon(), getSearchMarkersInexactIcon(),
                getSearchMeaslesXSmallIcon(), getSearchMeaslesSmallIcon(),
                getSearchMeaslesMediumIcon(), getSearchMeaslesLargeIcon(),
                getLettersIcon(), getSearchStripListIcon()
        });
        this.bottomOverlay = new GlyphCodec(composite);
    }

    /**
     * Chooses the highlighted or the plain target glyph. Both belong to the target strip font that
     * drawCenteredGlyph draws from.
     */
    public static char glyphForState(MapView view) {
        return view.isHighlighted() ? glyph5 : glyph4;
    }

    /**
     * Returns two characters: the char with value 1, then the glyph. initLayout's prefixes begin
     * with the same marker.
     */
    public static String prefixGlyph(char glyph) {
        StringBuffer sb = new StringBuffer();
        sb.append((char)1);
        sb.append(glyph);
        return sb.toString();
    }

    /**
     * The large ad marker font holds glyph9, which getGlyphImage and the sizing methods use, and
     * glyph10, which drawGlyphByType draws.
     */
    private void loadAdMarkerLarge(String name) {
        this.adMarkerLarge = makeOverlay(name, "" + glyph9 + glyph10);
    }

    public static void setInstance(UIHelper helper) {
        instance = helper;
    }

    private FontMetrics getAdMarkerLarge() {
        if (this.adMarkerLarge == null) {
            loadAdMarkerLarge("ad_marker_large");
        }
        return this.adMarkerLarge;
    }

    /**
     * Holds only glyph128, the image used for markers and rows that have no icon of their own.
     */
    private FontMetrics getDefaultAdIcon() {
        if (this.defaultAdIcon == null) {
            this.defaultAdIcon = makeOverlay("default_ad_icon", "" + glyph128);
        }
        return this.defaultAdIcon;
    }

    /**
     * Holds the four target glyphs and defaultGlyph. It is built on first use and kept.
     */
    private FontMetrics getTargetStrip() {
        if (this.targetStrip == null) {
            this.targetStrip = makeOverlay("target_strip", "" + glyph4 + glyph5 + glyph7 + glyph6 + defaultGlyph);
        }
        return this.targetStrip;
    }

    private Image getDefaultAdIconImage() {
        return getDefaultAdIcon().getGlyph(glyph128);
    }

    private String getOkString() {
        return "ok";
    }

    /**
     * Getters that have no backing field, like this one, build a new GlyphFontMetrics and resolve
     * its resource key again on every call.
     */
    private FontMetrics getCouponIcon() {
        return makeOverlay("coupon_android", "" + glyph135);
    }

    private FontMetrics getOkIcon() {
        return makeOverlay(getOkString(), "k");
    }

    private FontMetrics getPrevNextIcon() {
        // Besides the four named status glyphs, the plain letters p and n are characters of this
        // font.
        return makeOverlay("prev_next_android", "pn" + rightEdgeGlyph + nextButtonGlyph + extraButtonGlyph + plainStatusGlyph);
    }

    private FontMetrics getArrowsIcon() {
        // The eight arrow glyphs are listed in the order the string gives them, not in numeric
        // order.
        return makeOverlay("arrows", "" + glyph19 + glyph18 + glyph16 + glyph17 + glyph23 + glyph22 + glyph20 + glyph21);
    }

    private FontMetrics getRouteIcon() {
        return makeOverlay("route_icon", "" + glyph2);
    }

    private FontMetrics getLabsIcon() {
        return makeOverlay("labs", "" + glyph129);
    }

    private FontMetrics getExpanderIcon() {
        return makeOverlay("expander_android", "" + glyph136 + glyph137);
    }

    private FontMetrics getExternalWarningIcon() {
        return makeOverlay("external_warning", "" + glyph1 + linkGlyph);
    }

    private FontMetrics getClockIcon() {
        return makeOverlay("clock", "C");
    }

    private FontMetrics getAlertIcon() {
        return makeOverlay("alert", "" + glyph47);
    }

    private FontMetrics getBlueLocationIcon() {
        return makeOverlay("blue_location", "L");
    }

    /** The friend icons font (glyphs h and f), shown in the layer list and by the friends layer. */
    public FontMetrics getFriendIcons() {
        // Builds a new font on each call; buildLayers adds one such font to the top overlay.
        return makeOverlay("friend_icons", "hf" + person);
    }

    private FontMetrics getFriendFfUserIcon() {
        return makeOverlay("friend_ff_user", "u");
    }

    private FontMetrics getDirectionsModesIcon() {
        return makeOverlay("directions_mini_modes_android", "" + glyph113 + glyph114 + glyph115 + glyph116);
    }

    private FontMetrics getLatitudeCheckinIcons() {
        return makeOverlay("latitude_checkin_icons", "" + glyph138 + glyph139);
    }



    /**
     * Each search font takes its characters from its own GlyphCodec bank rather than from the
     * glyph constants above.
     */
    private FontMetrics getSearchMarkersIcon() {
        return makeOverlay("search_markers_android", GlyphCodec.bank1Chars());
    }

    private FontMetrics getSearchMarkersInexactIcon() {
        return makeOverlay("search_markers_inexact_android", GlyphCodec.bank2Chars());
    }

    private FontMetrics getSearchMeaslesXSmallIcon() {
        return makeOverlay("search_measles_xsmall_android", GlyphCodec.bank3Chars());
    }

    private FontMetrics getSearchMeaslesSmallIcon() {
        return makeOverlay("search_measles_small_android", GlyphCodec.bank4Chars());
    }

    private FontMetrics getSearchMeaslesMediumIcon() {
        return makeOverlay("search_measles_medium_android", GlyphCodec.bank5Chars());
    }

    private FontMetrics getSearchMeaslesLargeIcon() {
        return makeOverlay("search_measles_large_android", GlyphCodec.bank6Chars());
    }

    /**
     * The letters font takes bank 8 and the strip list pins take bank 7. initBottomOverlay adds
     * the letters font before the strip pins.
     */
    private FontMetrics getLettersIcon() {
        return makeOverlay("letters_android", GlyphCodec.bank8Chars());
    }

    private FontMetrics getSearchStripListIcon() {
        return makeOverlay("search_strip_list_pins", GlyphCodec.bank7Chars());
    }


    /**
     * Holds glyph48 to glyph53. getStyledGlyph and drawGlyph draw from it, and the type 14 sizes
     * are measured on it.
     */
    private FontMetrics getFriendPlacard() {
        if (this.friendPlacard == null) {
            this.friendPlacard = makeOverlay("friend_placard", "" + glyph48 + glyph49 + glyph50 + glyph51 + glyph52 + glyph53);
        }
        return this.friendPlacard;
    }

    private FontMetrics getStarringStarOnDialog() {
        if (this.starringStarOnDialog == null) {
            this.starringStarOnDialog = makeOverlay("starring_star_on_dialog", "" + glyph121);
        }
        return this.starringStarOnDialog;
    }

    /**
     * Joins each entry's text with a newline between entries. Two entries "a" and "b" give "a", a
     * newline, then "b", and an empty array gives an empty string. A null entry throws a
     * NullPointerException.
     */
    public static String joinDescriptions(StyledString[] descriptions) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < descriptions.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(descriptions[i].text);
        }
        return sb.toString();
    }

    /**
     * Large screens scale by 3/2 with integer division, so 5 becomes 7 and 7 becomes 10. Other
     * screens keep the value.
     */
    public static int scaleForScreen(int value) {
        return isLargeScreen() ? value * 3 / 2 : value;
    }

    /**
     * Maps a numeric code to an action glyph. Every case returns, so the position of the default
     * branch does not matter. Codes with no case, such as 2, give glyph87, which several listed
     * codes also give.
     */
    public static char glyphForCode(int code) {
        switch (code) {
            case 4:
                return glyph111;
            case 312:
            case 313:
                return glyph87;
            case 1401:
                return glyph87;
            case 1200:
            case 1201:
                return glyph90;
            default:
                return glyph87;
            case 3:
                return glyph59;
            case 14:
                return glyph65;
            case 15:
                return glyph59;
            case 600:
                return glyph101;
            case 606:
                return glyph85;
            case 603:
                return glyph57;
            case 604:
            case 607:
                return glyph58;
            case 6:
                return glyph74;
            case 703:
                return glyph62;
            case 5:
                return glyph65;
            case 705:
                return glyph63;
            case 704:
            case 1500:
            case 1510:
                return glyph89;
            case 2100:
                return glyph112;
            case 707:
                return glyph88;
            case 308:
                return glyph75;
            case 309:
                return glyph68;
            case 1:
                return glyph56;
            case 310:
                return glyph76;
            case 327:
                return glyph69;
            case 328:
                return glyph70;
            case 321:
                return glyph61;
            case 317:
                return glyph73;
            case 318:
                return glyph72;
            case 1400:
                return glyph87;
            case 412:
                return glyph85;
            case 319:
                return glyph87;
            case 602:
                return glyph64;
            case 315:
                return glyph66;
        }
    }

    /**
     * The store ad marker font holds glyph11 and glyph12.
     */
    private void loadAdMarkerStore(String name) {
        this.adMarkerStore = makeOverlay(name, "" + glyph11 + glyph12);
    }

    public static char nextGlyph() {
        return glyphCounter++;
    }

    /**
     * Unlike the static icon getters, this throws IllegalStateException when setInstance has not
     * stored an object.
     */
    public static UIHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No UIHelper instance available.");
        }
        return instance;
    }

    public FontMetrics getWhatsNewDots() {
        if (this.whatsNewDots == null) {
            this.whatsNewDots = makeOverlay("whats_new_dots", "" + glyph124 + glyph125 + glyph126 + glyph127);
        }
        return this.whatsNewDots;
    }

    public int getScreenWidth() {
        return this.width;
    }

    public int getScreenHeight() {
        return this.height;
    }

    /**
     * One fifth of the shorter screen side, or one sixth on a tablet. A 480 by 800 phone gives 480
     * / 5 = 96.
     */
    public int getStripHeight() {
        int div = R.AppContext.getPlatform().isTablet() ? 6 : 5;
        int base = this.width > this.height ? this.height : this.width;
        return base / div;
    }

    /**
     * Extra pixels that initLayout adds to the line height on touch platforms.
     */
    public int getDensityOffset() {
        return R.AppContext.getPlatform().isTouch() ? 4 : 0;
    }

    /**
     * Screen width less pagePadding on both sides. A 480-wide screen with the default padding of
     * 10 gives 460.
     */
    public int getAvailableWidth() {
        return this.width - pagePadding * 2;
    }

    /**
     * Lazy image getters like this one keep null when loadIcon fails, so a later call tries the
     * load again.
     */
    public Image getBrowserIcon() {
        if (this.browserIcon == null) {
            this.browserIcon = loadIcon("browser_icon");
        }
        return this.browserIcon;
    }

    public Image getInactivePhoneIcon() {
        if (this.inactivePhoneIcon == null) {
            this.inactivePhoneIcon = loadIcon("inactive_phone");
        }
        return this.inactivePhoneIcon;
    }

    public Image getChevronIcon() {
        if (this.chevronIcon == null) {
            this.chevronIcon = loadIcon("chevron");
        }
        return this.chevronIcon;
    }

    public Image getBubbleDirectionsIcon() {
        if (this.bubbleDirectionsIcon == null) {
            this.bubbleDirectionsIcon = loadIcon("bubble_directions");
        }
        return this.bubbleDirectionsIcon;
    }

    public int getMinorDimension() {
        return this.diagonal;
    }

    /**
     * When layout is disabled, textFont stays null and lineHeight 0, so drawCommand must only be
     * reached with layout enabled. prefixLeft and prefixRight also stay null in that case.
     */
    protected void initLayout() {
        if (R.AppContext.layoutDisabled) {
            this.textFont = null;
            this.lineHeight = 0;
        } else {
            R.AppContext ctx = R.AppContext.getPlatform();
            // Touch platforms use text style 3; others use style 2.
            int textStyle = ctx.isTouch() ? 3 : 2;
            this.textFont = ctx.getLayoutFactory().createLayout(textStyle, false, false, 0, false);
            // The font height plus 2, plus 4 more on touch. A 20-pixel font on a touch screen
            // gives 26.
            this.lineHeight = this.textFont.getHeight() + 2 + getDensityOffset();
            // Only this language code gets prefixes; elsewhere both stay null and drawCommand adds
            // nothing. The leading \001 is the same marker char that prefixGlyph writes.
            if (R.AppContext.languageCode == 113) {
                this.prefixLeft = "\001l ";
                this.prefixRight = "\001r ";
            }
        }
    }

    public int getLineHeight() {
        return this.lineHeight;
    }

    public boolean isReady() {
        return this.ready;
    }

    public FontMetrics getTopOverlay() {
        return this.topOverlay;
    }

    public FontMetrics getBottomOverlay() {
        return this.bottomOverlay;
    }

    /**
     * Null until buildLayers has run.
     */
    public RemoteIconCache getLayerSet() {
        return this.layerSet;
    }

    /** The server icons (layer, route step and list icons) drawn as characters of the top overlay. */
    public RemoteIconCache getIconCache() {
        return getLayerSet();
    }

    public String getImageSuffix() {
        return ".png";
    }

    /**
     * Loads through the registered instance, not through this object, and keeps the result on this
     * object. Each entry is anchored with ImageAnchor.create.
     */
    public ImageAnchor[] getStarringStarsOnMap() {
        if (this.starringStarsOnMap == null) {
            this.starringStarsOnMap = new ImageAnchor[4];
            Image xsmall = instance.loadIcon("starring_star_on_map_xsmall_android");
            this.starringStarsOnMap[0] = ImageAnchor.create(xsmall);
            Image small = instance.loadIcon("starring_star_on_map_small_android");
            this.starringStarsOnMap[1] = ImageAnchor.create(small);
            Image medium = instance.loadIcon("starring_star_on_map_medium_android");
            this.starringStarsOnMap[2] = ImageAnchor.create(medium);
            Image large = instance.loadIcon("starring_star_on_map_large_android");
            this.starringStarsOnMap[3] = ImageAnchor.create(large);
        }
        return this.starringStarsOnMap;
    }

    /**
     * Runs from the constructor. The insets feed the marker icon offsets, the ad marker anchor and
     * the ad marker drawing position.
     */
    public void initMetrics() {
        this.inset2 = scaleForScreen(2);
        this.inset6 = scaleForScreen(6);
        this.inset7 = scaleForScreen(7);
        this.inset5 = scaleForScreen(5);
    }

    /**
     * Builds a new font on each call.
     */
    public FontMetrics getAdPlacemark() {
        return makeOverlay("ad_placemark", "" + glyph134);
    }

    /**
     * The marker glyph's advance less inset5. getGlyphImageWithIcon subtracts this from the
     * anchor's y to place the icon.
     */
    public int getByteOffsetX(byte type) {
        return getGlyphWidth(type) - this.inset5;
    }

    /**
     * Advance of the active profile glyph for size 0 (the 32 font), 1 (48) or 2 (72 on a large
     * screen). Size 2 on a normal screen falls through to the 48 case, and any other size gives
     * -1.
     */
    public int getProfileIconBaseline(int size) {
        switch (size) {
            case 0:
                return getFriendProfile32().getAdvance(glyph54);
            case 2:
                if (isLargeScreen()) {
                    return getFriendProfile72().getAdvance(glyph54);
                }
            case 1:
                return getFriendProfile48().getAdvance(glyph54);
        }
        return -1;
    }

    /**
     * A null layer gives 0. On touch platforms the result is half the screen width whatever the
     * title; elsewhere it is the title's width in a style-2 layout created for this call.
     */
    public int getTextWidth(input.Layer layer) {
        if (layer == null) {
            return 0;
        }
        TextLayout font = R.AppContext.getPlatform().getLayoutFactory().createLayout(2, false, false, 0, false);
        return R.AppContext.getPlatform().isTouch() ? this.width / 2 : font.measure(layer.getTitle());
    }

    /**
     * Kind 0 nodes are cast to Panorama: type three gives 3, a photo sphere, layer item or level
     * six gives 1, and the rest give 0. Among other kinds, 3 gives 1, 12 gives 3 and all the rest
     * give 0.
     */
    public int getTouchAlignment(TreeNode node) {
        if (node.getKind() == 0) {
            Panorama pano = (Panorama) node;
            return (pano.isTypeThree()) ? 3 : (pano.isPhotoSphereFlag() || pano.isLayerItem() || pano.isLevelSix()) ? 1 : 0;
        }
        switch (node.getKind()) {
            case 3:
                return 1;
            case 4:
                return 0;
            case 5:
                return 0;
            case 12:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Screen width less smallPadding on both sides.
     */
    public int getInnerWidth(boolean flag) {
        return this.width - smallPadding * 2;
    }

    /**
     * Returns the anchored marker for a type. Types 15 to 19, and types 1, 2, 10 and 11, cut the
     * glyph from the bottom overlay and cache it in glyphCache under (type, glyph); the first
     * group is anchored with create and the second at its bottom center. Types 3, 4, 5 and 12
     * return one stored anchor each. Any other type returns null.
     */
    public ImageAnchor getGlyphImage(byte type, char glyph) {
        ImageAnchor imageAnchor = null;
        LabelKey key;
        switch (type) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                key = new LabelKey(type, glyph, null);
                imageAnchor = (ImageAnchor) glyphCache.get(key);
                if (imageAnchor == null) {
                    imageAnchor = ImageAnchor.create(getBottomOverlay().getGlyph(glyph));
                    glyphCache.put(key, imageAnchor);
                }
                break;
            case 3:
                if (this.cachedPinImage3 == null) {
                    this.cachedPinImage3 = ImageAnchor.create(getDirectionsMapPins().getGlyph(glyph119));
                }
                return this.cachedPinImage3;
            case 4:
                if (this.cachedPinImage4 == null) {
                    this.cachedPinImage4 = ImageAnchor.createBottomCenter(getDirectionsMapPins().getGlyph(glyph117));
                }
                return this.cachedPinImage4;
            case 5:
                if (this.cachedPinImage5 == null) {
                    this.cachedPinImage5 = ImageAnchor.createBottomCenter(getDirectionsMapPins().getGlyph(glyph118));
                }
                return this.cachedPinImage5;
            case 1:
            case 2:
            case 10:
            case 11:
                key = new LabelKey(type, glyph, null);
                imageAnchor = (ImageAnchor) glyphCache.get(key);
                if (imageAnchor == null) {
                    imageAnchor = ImageAnchor.createBottomCenter(getBottomOverlay().getGlyph(glyph));
                    glyphCache.put(key, imageAnchor);
                }
                break;
            case 12:
                if (this.cachedAdMarker == null) {
                    // Anchored with createAt, which takes the glyph's height less inset2 and its
                    // advance as the two coordinates. A 40-high, 30-advance glyph on a normal
                    // screen gives 38 and 30.
                    this.cachedAdMarker = ImageAnchor.createAt(getAdMarkerLarge().getGlyph(glyph9), getAdMarkerLarge().getHeight(glyph9) - this.inset2, getAdMarkerLarge().getAdvance(glyph9));
                }
                return this.cachedAdMarker;
        }
        return imageAnchor;
    }

    /**
     * Returns a marker of the given type with an icon drawn into it, cached in glyphCacheIcon
     * under (type, icon), so each distinct image gets its own entry. A null icon is replaced by
     * the default ad icon before the key is made. The type must be one getGlyphImage answers for,
     * because its result is used without a null check.
     */
    public ImageAnchor getGlyphImageWithIcon(byte type, Image icon) {
        if (icon == null) {
            icon = getDefaultAdIconImage();
        }
        LabelKey labelKey = new LabelKey(type, ' ', icon);
        ImageAnchor imageAnchor = (ImageAnchor) this.glyphCacheIcon.get(labelKey);
        if (imageAnchor == null) {
            char c = ' ';
            ImageAnchor cachedImage = getGlyphImage(type, c);

            int anchorX = cachedImage.getX();
            int anchorY = cachedImage.getY();
            // The icon goes at the anchor less the marker's offsets. For type 12 with a 40-high,
            // 30-advance glyph on a normal screen, the anchor is (38, 30), so iconX = 38 - (40 -
            // 7) = 5 and iconY = 30 - (30 - 5) = 5.
            int iconX = anchorX - getByteOffsetY(type);
            int iconY = anchorY - getByteOffsetX(type);

            // The icon is drawn on the result of ImageUtils.copy. That result, anchored at the
            // same point as the base marker, is what gets cached.
            Image mutableImage = ImageUtils.copy(cachedImage.getImage());
            Canvas2 canvasToEdit = mutableImage.getCanvas();
            canvasToEdit.drawImage(icon, iconX, iconY);

            imageAnchor = ImageAnchor.createAt(mutableImage, anchorX, anchorY);
            this.glyphCacheIcon.put(labelKey, imageAnchor);
        }
        return imageAnchor;
    }

    /**
     * Without a photo, returns a new bottom-center anchor of the placard glyph on every call,
     * uncached. With a photo, draws it at (PhotoEntry.LARGE_SIZE, PhotoEntry.SMALL_SIZE) onto a
     * copy of the glyph and caches the result under type 14, the glyph and the photo.
     */
    public ImageAnchor getStyledGlyph(char glyph, Image photo) {
        ImageAnchor anchor;
        if (photo == null) {
            anchor = ImageAnchor.createBottomCenter(getFriendPlacard().getGlyph(glyph));
        } else {
            LabelKey labelKey = new LabelKey((byte) 14, glyph, photo);
            anchor = (ImageAnchor) this.glyphCacheLarge.get(labelKey);
            if (anchor == null) {
                Image copy = ImageUtils.copy(getFriendPlacard().getGlyph(glyph));

                Canvas2 canvasToEdit = copy.getCanvas();
                canvasToEdit.drawImage(photo, PhotoEntry.LARGE_SIZE, PhotoEntry.SMALL_SIZE);

                anchor = ImageAnchor.createBottomCenter(copy);

                this.glyphCacheLarge.put(labelKey, anchor);
            }
        }
        return anchor;
    }

    /**
     * Maps a resource name and a size mode to the key the image factory loads. getIconKey passes 1
     * on a large screen and 0 otherwise, while makeIconOverlay passes its own mode.
     */
    protected abstract String resolveIconName(String iconName, int mode);

    /**
     * Lists the fonts of the top overlay. It runs inside the constructor, creates layerSet, and
     * builds the action icon font through getActionIcons. An override that does not call this
     * version leaves layerSet null.
     */
    protected Vector buildLayers() {
        Vector layers = new Vector();

        // The first layer is a newly created square image used as glyph46: 16 pixels on a large
        // screen and 11 otherwise.
        int placeholderSize = isLargeScreen() ? 16 : 11;
        Image placeholder = R.AppContext.getPlatform().getImageFactory().createImage(placeholderSize, placeholderSize);
        layers.addElement(new GlyphFontMetrics(placeholder, glyph46));

        layers.addElement(getOkIcon());
        layers.addElement(getStarsIcons());
        layers.addElement(getPrevNextIcon());
        layers.addElement(getArrowsIcon());
        layers.addElement(getExpanderIcon());
        layers.addElement(getExternalWarningIcon());
        layers.addElement(getRouteIcon());
        layers.addElement(getClockIcon());
        layers.addElement(getDirectionsArrowIcon());
        layers.addElement(getAlertIcon());
        layers.addElement(getDirectionsListPins());
        layers.addElement(getDirectionsModes());
        layers.addElement(getBlueLocationIcon());
        layers.addElement(getLatitudeCheckinIconsAlt());

        // The RemoteIconCache created with 50 is kept in layerSet and merged as one layer, so the
        // icons it holds draw as characters of the top overlay.
        this.layerSet = new RemoteIconCache(50);
        layers.addElement(this.layerSet);

        layers.addElement(getFriendIcons());
        layers.addElement(getFriendFfUserIcon());

        layers.addElement(getLabsIcon());
        layers.addElement(getCouponIcon());

        layers.addElement(getActionIcons());
        layers.addElement(getStarringStarOnDialog());
        return layers;
    }

    /**
     * Uses the given mode instead of the screen-based one. The friend profile fonts pass 0 on
     * every screen.
     */
    protected FontMetrics makeIconOverlay(String iconName, int mode, String glyphs) {
        String resolvedIcon = resolveIconName(iconName, mode);
        return new GlyphFontMetrics(resolvedIcon, glyphs);
    }

    /**
     * Resolves the name through getIconKey, so the key depends on isLargeScreen.
     */
    protected FontMetrics makeOverlay(String iconName, String glyphs) {
        String resolvedIcon = getIconKey(iconName);
        return new GlyphFontMetrics(resolvedIcon, glyphs);
    }

    /**
     * Active selects glyph54 and inactive glyph55. Sizes follow getProfileIconBaseline: size 2 on
     * a normal screen falls through to 48, and unknown sizes give null.
     */
    public Image getProfileIconImage(boolean active, int size) {
        char c = active ? glyph54 : glyph55;
        switch (size) {
            case 0:
                return getFriendProfile32().getGlyph(c);
            case 2:
                if (isLargeScreen()) {
                    return getFriendProfile72().getGlyph(c);
                }
            case 1:
                return getFriendProfile48().getGlyph(c);
        }
        return null;
    }

    public void drawGlyph(char glyph, Canvas2 canvas, int x, int y) {
        FontMetrics fontMetrics = getFriendPlacard();
        fontMetrics.drawChar(glyph, canvas, x, y);
    }

    /**
     * Stores the screen size and its diagonal, truncated. 480 by 800 gives sqrt(870400), about
     * 932.96, stored as 932.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.diagonal = ((int) Math.sqrt(width * width + height * height));
    }

    /**
     * Draws only in touch mode. Type 15 is drawn one pixel up, and types 1, 2, 10 and 11 are
     * raised by their glyph advance. Types 3 to 5 go to drawPins, type 12 draws glyph10 of the
     * large ad marker, and other types draw nothing.
     */
    public void drawGlyphByType(Canvas2 canvas, byte type, int x, int y) {
        if (!R.AppContext.getPlatform().isTouchMode()) {
            return;
        }
        // Encodes the bottom overlay character for this type with the fixed arguments shown.
        // getGlyphWidth and getGlyphHeight encode with 0 where this passes 10.
        char c = GlyphCodec.encode(true, false, 0, 10, type);
        switch (type) {
            case 15:
                getBottomOverlay().drawChar(c, canvas, x, y - 1);
                break;
            case 3:
            case 4:
            case 5:
                drawPins(canvas, type, x, y);
                break;
            case 10:
            case 11:
            case 1:
            case 2:
                getBottomOverlay().drawChar(c, canvas, x, y - getGlyphWidth(type));
                break;
            case 12:
                FontMetrics fontMetrics = getAdMarkerLarge();
                char c2 = glyph10;
                // The ad marker is moved left by its height less inset6 and up by its advance.
                fontMetrics.drawChar(c2, canvas, x - fontMetrics.getHeight(c2) + this.inset6, y - fontMetrics.getAdvance(c2));
        }
    }

    /**
     * Moves to the next frame only when more than 128 ms have passed since the last change, and at
     * most once per call. When drawn every 50 ms, it advances on every third call.
     */
    public void drawSpinner(Canvas2 canvas, int x, int y) {
        long now = R.AppContext.getPlatform().getClock().now();
        if ((now - this.lastFrameTime) > 128) {
            this.lastFrameTime = now;

            frameIndex++;
            // glyph31 - glyph30 is 10, so the index runs from 0 to 10, covering eleven frames, and
            // then wraps to 0.
            if (frameIndex > glyph31 - glyph30) {
                frameIndex = 0;
            }
        }

        char frameChar = (char) (glyph30 + frameIndex);
        getLoadingSpinners().drawChar(frameChar, canvas, x, y);
    }

    /**
     * Centers the glyph by subtracting half its height from the first coordinate and half its
     * advance from the second. A 20-high, 30-advance glyph at (100, 100) is drawn at (90, 85).
     */
    public void drawCenteredGlyph(Canvas2 canvas, int i, int j, char c) {
        FontMetrics targetStrip = getTargetStrip();
        int k = i - (targetStrip.getHeight(c) / 2);
        int l = j - (targetStrip.getAdvance(c) / 2);
        targetStrip.drawChar(c, canvas, k, l);
    }

    /**
     * Antialiasing is on only for the two arc calls, and the color is left at 0 afterwards.
     */
    public void drawCircle(Canvas2 canvas, Point p, int width, int height, int state, int color) {
        canvas.setAntialiasing(true);
        canvas.isVisible(color);
        canvas.copyRegion(p.x, p.y, width, height, 0, 360);
        canvas.isVisible(state);
        canvas.setClip(p.x, p.y, width, height, 0, 360);
        canvas.setAntialiasing(false);
        canvas.setColor(0);
    }

    /**
     * Draws a layer's title as a label on the left or right side. On right-to-left locales the
     * title is bidi-formatted before the side's prefix is added, and the label is 3 pixels wider
     * than the text.
     */
    public void drawCommand(Canvas2 canvas, boolean left, input.Layer layer) {
        if (layer == null) {
            return;
        }
        String title = layer.getTitle();
        if (R.AppContext.isRtl()) {
            title = BidiUtil.format(title);
        }
        String prefix = left ? this.prefixLeft : this.prefixRight;
        if (prefix != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(prefix).append(title);
            title = sb.toString();
        }
        int labelWidth = this.textFont.measure(title) + 3;
        int labelHeight = this.lineHeight;
        canvas.setColor(-1);
        // Off touch, the label sits in the bottom corner with a filled box, lines on its left, top
        // and right, and the text 2 pixels in.
        if (!R.AppContext.getPlatform().isTouch()) {
            int baseX = left ? 0 : this.width - labelWidth;
            canvas.drawRect(baseX + 1, this.height - labelHeight + 1, labelWidth - 1, labelHeight);
            canvas.setColor(-16777216);
            canvas.drawLine(baseX, this.height - labelHeight + 1, baseX, this.height);
            canvas.drawLine(baseX + 1, this.height - labelHeight, baseX + labelWidth - 1, this.height - labelHeight);
            canvas.drawLine(baseX + labelWidth, this.height - labelHeight + 1, baseX + labelWidth, this.height);
            TextRenderer.draw(canvas, this.textFont, title, baseX + 2, this.height - labelHeight + 2, new int[2], topOverlay, TextRenderer.defaultFlags);
        } else {
            // On touch, the label is centred in its half of the width, and the value held in baseY
            // is the x coordinate. A 480-wide screen with a 100-pixel label gives 70 on the left
            // and 310 on the right.
            int baseX = (this.width / 2 - labelWidth) / 2;
            int baseY = left ? baseX : this.width / 2 + baseX;

            // baseX is then reused for the y coordinate, which puts the text centred inside
            // lineHeight at the bottom edge.
            baseX = (this.lineHeight - this.textFont.getHeight()) / 2;
            baseX = this.height - this.textFont.getHeight() - baseX;
            TextRenderer.draw(canvas, this.textFont, title, baseY, baseX, new int[2], topOverlay, TextRenderer.defaultFlags);
        }
    }

    /**
     * The marker glyph's height less inset7. getGlyphImageWithIcon subtracts this from the
     * anchor's x.
     */
    public int getByteOffsetY(byte byteType) {
        return getGlyphHeight(byteType) - this.inset7;
    }

    /**
     * Height of the active profile glyph, with the same size cases and fall-through as
     * getProfileIconBaseline.
     */
    public int getProfileIconAscent(int mode) {
        switch (mode) {
            case 0:
                return getFriendProfile32().getHeight(glyph54);
            case 2:
                if (isLargeScreen()) {
                    return getFriendProfile72().getHeight(glyph54);
                }
            case 1:
                return getFriendProfile48().getHeight(glyph54);
        }
        return -1;
    }

    /**
     * On touch platforms, builds once a composite of thirteen touch icons plus the glow glyph45.
     * Elsewhere it clears the field, which makes getTouchSize return 0.
     */
    protected void initTouchIcons() {
        if (R.AppContext.getPlatform().isTouch()) {
            if (this.touchIcons == null) {
                FontMetrics icons = makeOverlay("touchscreen_icons", "" + glyph32 + glyph34 + glyph40 + glyph38 + glyph36 + glyph42 + glyph33 + glyph35 + glyph41 + glyph39 + glyph37 + glyph43 + glyph44);
                this.touchIcons = new CompositeMetrics(icons, makeOverlay("touchscreen_icon_glow", "" + glyph45));
            }
        } else {
            this.touchIcons = null;
        }
    }

    /**
     * Only types 4 and 5 draw anything: both draw glyph120 raised by its advance. Type 3 draws
     * nothing.
     */
    public void drawPins(Canvas2 canvas, byte type, int x, int y) {
        if ((type == 4) || (type == 5)) {
            FontMetrics fm = getDirectionsMapPins();
            char pin = glyph120;
            fm.drawChar(pin, canvas, x, y - fm.getAdvance(pin));
        }
    }

    /**
     * Returns true for any feature name.
     */
    public boolean isSupported(String feature) {
        return true;
    }

    /**
     * Advance of the first touch icon, glyph32, or 0 when there are no touch icons.
     */
    public int getTouchSize() {
        return this.touchIcons == null ? 0 : this.touchIcons.getAdvance(glyph32);
    }

    /**
     * Advance of the glyph each marker type draws with. Bottom overlay types use the character
     * encode gives for size lookups, types 3 to 5 their pins, 12 uses glyph9 and 14 uses glyph48.
     * Type 0 and unknown types give 0.
     */
    public int getGlyphWidth(byte byteType) {
        FontMetrics fm = null;
        switch (byteType) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 1:
            case 2:
            case 10:
            case 11:
                char sizeChar = GlyphCodec.encode(true, false, 0, 0, byteType);
                return getBottomOverlay().getAdvance(sizeChar);
            case 3:
                return getDirectionsMapPins().getAdvance(glyph119);
            case 4:
                return getDirectionsMapPins().getAdvance(glyph117);
            case 5:
                return getDirectionsMapPins().getAdvance(glyph118);
            default:
                return 0;
            case 12:
                fm = getAdMarkerLarge();
                return fm.getAdvance(glyph9);
            case 14:
                fm = getFriendPlacard();
                return fm.getAdvance(glyph48);
            case 0:
        }
        return 0;
    }

    /**
     * Resolves the name through getIconKey and loads it. An IOException is logged and gives null;
     * other exceptions pass to the caller.
     */
    public Image loadIcon(String name) {
        Image result = null;
        try {
            String key = getIconKey(name);
            result = R.AppContext.getPlatform().getImageFactory().loadImage(key);
        } catch (IOException e) {
            R.Log2.error("UI-UIHelper", e);
        }
        return result;
    }

    /**
     * Height counterpart of getGlyphWidth, with the same type cases.
     */
    public int getGlyphHeight(byte byteType) {
        FontMetrics fm = null;
        switch (byteType) {
            case 0:
                return 0;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 1:
            case 2:
            case 10:
            case 11:
                char sizeChar = GlyphCodec.encode(true, false, 0, 0, byteType);
                return getBottomOverlay().getHeight(sizeChar);
            case 3:
                return getDirectionsMapPins().getHeight(glyph119);
            case 4:
                return getDirectionsMapPins().getHeight(glyph117);
            case 5:
                return getDirectionsMapPins().getHeight(glyph118);
            default:
                return 0;
            case 12:
                fm = getAdMarkerLarge();
                return fm.getHeight(glyph9);
            case 14:
                fm = getFriendPlacard();
                return fm.getHeight(glyph48);
        }
    }

    /**
     * Mode 1 on a large screen, 0 otherwise.
     */
    public String getIconKey(String iconName) {
        int size = isLargeScreen() ? 1 : 0;
        return this.resolveIconName(iconName, size);
    }

    /**
     * The enabled and disabled fonts list the same four characters in the same order, so one
     * character draws either state, depending on which font is chosen.
     */
    public FontMetrics getPpButtonIcons() {
        if (this.ppButtonIcons == null) {
            this.ppButtonIcons = makeOverlay("pp_button_icons_android", "" + glyph130 + glyph132 + glyph131 + glyph133);
        }
        return this.ppButtonIcons;
    }

    /** The button glyphs (glyph130 to glyph133) for an enabled button. */
    public FontMetrics getEnabledFont() {
        return getPpButtonIcons();
    }

    /** The same button glyphs, drawn disabled. */
    public FontMetrics getDisabledFont() {
        return getPpButtonIconsDisabled();
    }

    /** A size in pixels for the screen's density, as the platform scales pinSize and ringSize. */
    public static int scale(int value) {
        return R.AppContext.getPlatform().scale(value);
    }

    public FontMetrics getPpButtonIconsDisabled() {
        if (this.ppButtonIconsDisabled == null) {
            this.ppButtonIconsDisabled = makeOverlay("pp_button_icons_disabled_android", "" + glyph130 + glyph132 + glyph131 + glyph133);
        }
        return this.ppButtonIconsDisabled;
    }

    /**
     * Besides the three named glyphs, the ASCII digits, '*' and '#' are characters of this font.
     */
    protected FontMetrics getStarsIcons() {
        return makeOverlay("stars_android", "0123456789*#" + glyph13 + glyph14 + glyph15);
    }

    protected FontMetrics getDirectionsArrowIcon() {
        return makeOverlay("directions_arrow_red", "" + glyph3);
    }

    /**
     * Merges two fonts: the list actions font, then the layers dialog font. getLayersIcon and
     * getListActionIcon cut their images from the second.
     */
    protected FontMetrics buildActionIcons() {
        return new CompositeMetrics(
                makeOverlay("android_list_actions_icon",
                        "" + glyph59 + glyph64 + glyph95 + glyph57 + glyph74 + glyph70 + glyph66 + glyph96 + glyph85 + glyph72 + glyph97 + glyph98 + glyph99 + glyph62 + glyph100 + glyph101 + glyph102 + glyph103 + glyph104 + glyph73
                                + glyph105 + glyph56 + glyph106 + glyph65 + glyph61 + glyph87 + glyph88 + glyph89 + glyph90 + glyph110 + glyph111 + glyph112
                                + actionGlyph + optionsGlyph + STATUS_ICON),

                makeOverlay("layers_dialog_action_icons_android",
                        "" + glyph83 + glyph82 + glyph108 + glyph78 + glyph81 + glyph80 + glyph79 + glyph77 + glyph107 + glyph86 + glyph109 + glyph84 + glyph91 + glyph92 + glyph93 + glyph94
                                + optionIcon + pagedIcon + STOCK_MARK_11));
    }

    /**
     * The icon fonts read here, together (the top overlay): the images of the named glyphs
     * (STATUS_ICON) and of the layer markers (glyph94, STOCK_MARK_11) are cut from it.
     */
    public FontMetrics getImages() {
        return getTopOverlay();
    }

    /** Same as getImages: the stock marker a layer's icon is drawn on (CachedResolver). */
    public FontMetrics getImageStore() {
        return getImages();
    }

    /** Same as getImages: the marker an overlay layer draws its icon on (OverlayLayer). */
    public FontMetrics getSurface() {
        return getImages();
    }

    /** The font of the list glyphs (glyphForCode) and the expander glyphs: the top overlay. */
    public FontMetrics getFont() {
        return getTopOverlay();
    }

    /** Same as getFont: the font rows draw glyphForCode glyphs with (FriendsLayer). */
    public FontMetrics getBaseStyle() {
        return getFont();
    }

    /** The icon of a place row without one of its own: the default ad icon (glyph128). */
    public Image getDefaultIcon() {
        return getDefaultAdIconImage();
    }

    /**
     * True when the link can be opened: a URL with a scheme (the root navigation listener opens
     * it); empty text is none.
     */
    public boolean canOpen(String url) {
        if (url == null) {
            return false;
        }
        // "tel:123" passes, while ":abc" and "abc:" fail because the colon is the first or the
        // last character.
        int colon = url.indexOf(':');
        return colon > 0 && colon < url.length() - 1;
    }

    public Image getLayersIcon() {
        // glyph82 is layerIcon; glyph108, used by getListActionIcon, is listIcon.
        return getActionIcons().getGlyph(glyph82);
    }

    public Image getListActionIcon() {
        return getActionIcons().getGlyph(glyph108);
    }

    /**
     * Loads the same resource name as the starring star font, but as a plain image.
     */
    public Image getStarringStarIcon() {
        if (this.starIcon == null) {
            this.starIcon = loadIcon("starring_star_on_dialog");
        }
        return this.starIcon;
    }

    public FontMetrics getFriendProfile72() {
        // On a normal screen it hands back the 48-pixel font, so the 72-pixel font is only built
        // on large screens.
        if (!isLargeScreen()) {
            return getFriendProfile48();
        }
        if (this.friendProfile72 == null) {
            this.friendProfile72 = makeIconOverlay("friend_profile_72_72", 0, "" + glyph54 + glyph55);
        }
        return this.friendProfile72;
    }

    public FontMetrics getFriendProfile48() {
        if (this.friendProfile48 == null) {
            this.friendProfile48 = makeIconOverlay("friend_profile_48_48", 0, "" + glyph54 + glyph55);
        }
        return this.friendProfile48;
    }

    public FontMetrics getFriendProfile32() {
        if (this.friendProfile32 == null) {
            this.friendProfile32 = makeIconOverlay("friend_profile_32_32", 0, "" + glyph54 + glyph55);
        }
        return this.friendProfile32;
    }

    public FontMetrics getActionIcons() {
        // Built during construction, since buildLayers adds it to the top overlay.
        if (this.actionIcons == null) {
            this.actionIcons = buildActionIcons();
        }
        return this.actionIcons;
    }

    public Image getMoreOptionsIndicator() {
        if (this.moreOptionsIcon == null) {
            this.moreOptionsIcon = loadIcon("more_options_indicator");
        }
        return this.moreOptionsIcon;
    }

    public Image getPpLoadingIcon() {
        if (ppLoadingIcon == null) {
            ppLoadingIcon = loadIcon("pp_loading_android");
        }
        return this.ppLoadingIcon;
    }

    public Image getBuzzPhotoLoadingIcon() {
        if (this.buzzPhotoLoadingIcon == null) {
            this.buzzPhotoLoadingIcon = loadIcon("buzz_photo_loading");
        }
        return this.buzzPhotoLoadingIcon;
    }

    public FontMetrics getDirectionsModes() {
        if (this.directionsModes == null) {
            this.directionsModes = getDirectionsModesIcon();
        }
        return this.directionsModes;
    }

    public FontMetrics getLatitudeCheckinIconsAlt() {
        if (this.latitudeCheckinIcons == null) {
            this.latitudeCheckinIcons = getLatitudeCheckinIcons();
        }
        return this.latitudeCheckinIcons;
    }

    public FontMetrics getAdMarkerStore() {
        if (this.adMarkerStore == null) {
            loadAdMarkerStore("ad_marker_store");
        }
        return this.adMarkerStore;
    }

    public FontMetrics getLoadingSpinners() {
        if (this.loadingSpinners == null) {
            StringBuffer sb = new StringBuffer();
            // Appends every code from glyph30 to glyph31 inclusive: eleven characters, one per
            // spinner frame.
            for (char i = glyph30; i <= glyph31; i = (char) (i + '\001')) {
                sb.append(i);
            }
            this.loadingSpinners = makeOverlay("loading_spinners_layers_220x20px", sb.toString());
        }
        return this.loadingSpinners;
    }

    public FontMetrics getDirectionsListPins() {
        if (this.directionsListPins == null) {
            // The letters s, e and t are this font's characters.
            this.directionsListPins = makeOverlay("directions_list_pins_android", "set");
        }
        return this.directionsListPins;
    }

    public FontMetrics getDirectionsMapPins() {
        if (this.directionsMapPins == null) {
            // glyph117 and glyph118 are the type 4 and 5 pins, glyph119 is the type 3 pin, and
            // glyph120 is what drawPins draws.
            this.directionsMapPins = makeOverlay("directions_map_pins_android", "" + glyph117 + glyph118 + glyph119 + glyph120);
        }
        return this.directionsMapPins;
    }

    static {
        // Glyph codes are handed out sequentially from the private use area.
        glyphCounter = '\uED00';
        // Each code depends on its place in this sequence. Inserting or moving an assignment
        // shifts every later code and the first code nextGlyph hands out.
        glyph1 = glyphCounter++;
        glyph2 = glyphCounter++;
        glyph3 = glyphCounter++;
        glyph4 = glyphCounter++;
        glyph5 = glyphCounter++;
        glyph6 = glyphCounter++;
        glyph7 = glyphCounter++;
        glyph8 = glyphCounter++;
        glyph9 = glyphCounter++;
        glyph10 = glyphCounter++;

        glyph11 = glyphCounter++;
        glyph12 = glyphCounter++;
        glyph13 = glyphCounter++;
        glyph14 = glyphCounter++;
        glyph15 = glyphCounter++;
        glyph16 = glyphCounter++;
        glyph17 = glyphCounter++;
        glyph18 = glyphCounter++;
        glyph19 = glyphCounter++;
        glyph20 = glyphCounter++;

        glyph21 = glyphCounter++;
        glyph22 = glyphCounter++;
        glyph23 = glyphCounter++;
        glyph24 = glyphCounter++;
        glyph25 = glyphCounter++;
        glyph26 = glyphCounter++;
        glyph27 = glyphCounter++;
        glyph28 = glyphCounter++;
        glyph29 = glyphCounter++;
        // the loading spinner frames take eleven consecutive codes, glyph30 to glyph31
        glyph30 = glyphCounter;
        glyph31 = (char) ((glyphCounter += 11) - 1);
        glyph32 = glyphCounter++;

        glyph33 = glyphCounter++;
        glyph34 = glyphCounter++;
        glyph35 = glyphCounter++;
        glyph36 = glyphCounter++;
        glyph37 = glyphCounter++;
        glyph38 = glyphCounter++;
        glyph39 = glyphCounter++;
        glyph40 = glyphCounter++;
        glyph41 = glyphCounter++;
        glyph42 = glyphCounter++;

        glyph43 = glyphCounter++;
        glyph44 = glyphCounter++;
        glyph45 = glyphCounter++;
        glyph46 = glyphCounter++;
        glyph47 = glyphCounter++;
        glyph48 = glyphCounter++;
        glyph49 = glyphCounter++;
        glyph50 = glyphCounter++;
        glyph51 = glyphCounter++;
        glyph52 = glyphCounter++;

        glyph53 = glyphCounter++;
        glyph54 = glyphCounter++;
        glyph55 = glyphCounter++;
        // The avatar names are aliases of glyph54 and glyph55, not new codes.
        primaryAvatarGlyph = glyph54;
        secondaryAvatarGlyph = glyph55;
        glyph56 = glyphCounter++;
        glyph57 = glyphCounter++;
        glyph58 = glyphCounter++;
        glyph59 = glyphCounter++;
        glyph60 = glyphCounter++;
        glyph61 = glyphCounter++;
        glyph62 = glyphCounter++;

        glyph63 = glyphCounter++;
        glyph64 = glyphCounter++;
        glyph65 = glyphCounter++;
        glyph66 = glyphCounter++;
        glyph67 = glyphCounter++;
        glyph68 = glyphCounter++;
        glyph69 = glyphCounter++;
        glyph70 = glyphCounter++;
        glyph71 = glyphCounter++;
        glyph72 = glyphCounter++;

        glyph73 = glyphCounter++;
        glyph74 = glyphCounter++;
        glyph75 = glyphCounter++;
        glyph76 = glyphCounter++;
        glyph77 = glyphCounter++;
        glyph78 = glyphCounter++;
        glyph79 = glyphCounter++;
        glyph80 = glyphCounter++;
        glyph81 = glyphCounter++;
        glyph82 = glyphCounter++;

        glyph83 = glyphCounter++;
        glyph84 = glyphCounter++;
        glyph85 = glyphCounter++;
        glyph86 = glyphCounter++;
        glyph87 = glyphCounter++;
        glyph88 = glyphCounter++;
        glyph89 = glyphCounter++;
        glyph90 = glyphCounter++;
        glyph91 = glyphCounter++;
        glyph92 = glyphCounter++;

        glyph93 = glyphCounter++;
        glyph94 = glyphCounter++;
        glyph95 = glyphCounter++;
        glyph96 = glyphCounter++;
        glyph97 = glyphCounter++;
        glyph98 = glyphCounter++;
        glyph99 = glyphCounter++;
        glyph100 = glyphCounter++;
        glyph101 = glyphCounter++;
        glyph102 = glyphCounter++;

        glyph103 = glyphCounter++;
        glyph104 = glyphCounter++;
        glyph105 = glyphCounter++;
        glyph106 = glyphCounter++;
        glyph107 = glyphCounter++;
        glyph108 = glyphCounter++;
        glyph109 = glyphCounter++;
        glyph110 = glyphCounter++;
        glyph111 = glyphCounter++;
        glyph112 = glyphCounter++;

        glyph113 = glyphCounter++;
        glyph114 = glyphCounter++;
        glyph115 = glyphCounter++;
        glyph116 = glyphCounter++;
        glyph117 = glyphCounter++;
        glyph118 = glyphCounter++;
        glyph119 = glyphCounter++;
        glyph120 = glyphCounter++;
        glyph121 = glyphCounter++;
        glyph122 = glyphCounter++;

        glyph123 = glyphCounter++;
        glyph124 = glyphCounter++;
        glyph125 = glyphCounter++;
        glyph126 = glyphCounter++;
        glyph127 = glyphCounter++;
        glyph128 = glyphCounter++;
        glyph129 = glyphCounter++;
        glyph130 = glyphCounter++;
        glyph131 = glyphCounter++;
        glyph132 = glyphCounter++;

        glyph133 = glyphCounter++;
        glyph134 = glyphCounter++;
        glyph135 = glyphCounter++;
        glyph136 = glyphCounter++;
        glyph137 = glyphCounter++;
        glyph138 = glyphCounter++;
        glyph139 = glyphCounter++;
        actionGlyph = glyphCounter++;
        optionsGlyph = glyphCounter++;
        STATUS_ICON = glyphCounter++;
        optionIcon = glyphCounter++;
        pagedIcon = glyphCounter++;
        STOCK_MARK_11 = glyphCounter++;
        person = glyphCounter++;
        linkGlyph = glyphCounter++;
        defaultGlyph = glyphCounter++;
        rightEdgeGlyph = glyphCounter++;
        nextButtonGlyph = glyphCounter++;
        extraButtonGlyph = glyphCounter++;
        plainStatusGlyph = glyphCounter++;
        // These three are aliases of existing action glyphs and use no new codes.
        layerIcon = glyph82;
        listIcon = glyph108;
        arrowIcon = glyph86;
        // The next sixteen constants run upward from '0' on their own counter, outside the private
        // use codes.
        glyph141 = '0';
        glyph140 = glyph141++;

        glyph142 = glyph141++;
        glyph143 = glyph141++;
        glyph144 = glyph141++;
        glyph145 = glyph141++;
        glyph146 = glyph141++;
        glyph147 = glyph141++;
        glyph148 = glyph141++;
        glyph149 = glyph141++;
        glyph150 = glyph141++;
        glyph151 = glyph141++;

        glyph152 = glyph141++;
        glyph153 = glyph141++;
        glyph154 = glyph141++;
        glyph155 = glyph141++;
        glyph156 = glyph141++;

        StringBuffer sb = new StringBuffer();
        sb.append(glyph140).append(glyph142).append(glyph143).append(glyph144).append(glyph145)
                .append(glyph146).append(glyph147).append(glyph148).append(glyph149).append(glyph150)
                .append(glyph151).append(glyph152).append(glyph153).append(glyph154).append(glyph155)
                .append(glyph156);
        glyphKey = sb.toString();

        // Scaled once at class loading through the platform call that scale also makes.
        pinSize = R.AppContext.getPlatform().scale(50);
        ringSize = R.AppContext.getPlatform().scale(72);
        dotSize = R.AppContext.getPlatform().scale(54);
    }
}
