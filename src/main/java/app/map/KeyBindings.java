/*
 * Holds the shared soft-key and shortcut Layer definitions as static fields, each built at class
 * load from a StringLookup label plus numeric arguments. initKeys rewrites most labels in place,
 * logShortcut and logMessage record a layer's value through Log2, and modifierFor maps a layer's
 * type to the modifier value that ZoomKeyHandler.remapKey puts into rebuilt key events. Because
 * every field is set when the class loads, StringLookup and AppContext must already answer at that
 * point.
 */
package app.map;

import input.Layer;
import app.directions.StringLookup;
import util.StringUtil;
import R.AppContext;
import R.Log2;

public class KeyBindings {

	/**
	 * Labels here come from whatever StringLookup returns at class load; initKeys later overwrites
	 * them for most keys without rebuilding the Layer objects.
	 */
	public static final Layer pageUpKey = Layer.create(StringLookup.lookup(113), 3, 10);
	public static final Layer pageDownKey = Layer.create(StringLookup.lookup(137), 3, 10);

	public static final Layer homeKey = Layer.create(StringLookup.lookup(774), 4, 5);
	public static final Layer endKey = Layer.create(StringLookup.lookup(962), 8, 5);
	public static final Layer insertKey = Layer.create(StringLookup.lookup(1016), 4, 5);

	/**
	 * The first numeric argument depends on isAlternateMenuLayout, read only once at class load;
	 * initKeys changes the label but not this argument, and modifierFor always returns 0 for this
	 * key.
	 */
	public static final Layer fullscreenKey = Layer.create(StringLookup.lookup(590), AppContext.getInstance().isAlternateMenuLayout() ? 2 : 4, 10);
	public static final Layer helpKey = Layer.create(StringLookup.lookup(68), 2, 15);
	public static final Layer menuKey = Layer.create(StringLookup.lookup(627), 2, 15);
	/** The hint key a screen shows when it has nothing of its own: the help key, as most screens. */
	public static final Layer DEFAULT = helpKey;
	/** The options soft key (DirectionsScreen's mode 2): the menu key, shown in every layout. */
	public static final Layer optionsKey = menuKey;
	
	/**
	 * Keys built with three arguments carry no optional values; those built with five pass two
	 * Integers, either of which may be null.
	 */
	public static final Layer saveKey = Layer.create(StringLookup.lookup(639), 4, 5);
	public static final Layer loadKey = Layer.create(StringLookup.lookup(2), 4, 5);
	public static final Layer undoKey = Layer.create(StringLookup.lookup(150), 7, 7);
	public static final Layer redoKey = Layer.create(StringLookup.lookup(424), 4, 5);
	public static final Layer copyKey = Layer.create(StringLookup.lookup(189), 8, 7);
	/**
	 * From here on most keys use the five-argument form; the first Integer is null for some keys
	 * and the second for others.
	 */
	public static final Layer pasteKey = Layer.create(StringLookup.lookup(389), 8, 5, new Integer(1), null);
	public static final Layer cutKey = Layer.create(StringLookup.lookup(897), 8, 7, new Integer(2), new Integer(228));
	public static final Layer selectAllKey = Layer.create(StringLookup.lookup(151), 8, 1, new Integer(7), new Integer(7));
	public static final Layer findKey = Layer.create(StringLookup.lookup(583), 8, 1, new Integer(8), new Integer(8));
	public static final Layer replaceKey = Layer.create(StringLookup.lookup(771), 8, 1, new Integer(3), new Integer(1));
	public static final Layer gotoKey = Layer.create(StringLookup.lookup(770), 8, 1, new Integer(4), null);
	public static final Layer printKey = Layer.create(StringLookup.lookup(369), 8, 1, null, new Integer(301));
	public static final Layer previewKey = Layer.create(StringLookup.lookup(701), 8, 1, null, new Integer(401));
	public static final Layer exportKey = Layer.create(StringLookup.lookup(342), 8, 1, null, new Integer(320));
	public static final Layer importKey = Layer.create(StringLookup.lookup(351), 8, 1, null, new Integer(339));
	public static final Layer closeKey = Layer.create(StringLookup.lookup(352), 8, 1, null, new Integer(340));
	public static final Layer openKey = Layer.create(StringLookup.lookup(44), 8, 1, null, new Integer(318));
	public static final Layer newKey = Layer.create(StringLookup.lookup(7), 4, 5);
	public static final Layer refreshKey = Layer.create(StringLookup.lookup(43), 8, 1, null, new Integer(319));
	public static final Layer zoomKey = Layer.create(StringLookup.lookup(532), 8, 5, new Integer(5), new Integer(1003));
	public static final Layer unzoomKey = Layer.create(StringLookup.lookup(531), 8, 5, new Integer(6), new Integer(1001));
	/**
	 * Uses the same label id as previewKey, so both show the same text, both at load and after
	 * initKeys.
	 */
	public static final Layer renameKey = Layer.create(StringLookup.lookup(701), 8, 1, null, new Integer(504));
	public static final Layer deleteKey= Layer.create(StringLookup.lookup(843), 8, 7, null, new Integer(1402));
	/**
	 * As with fullscreenKey, the first numeric argument follows the menu layout read at class
	 * load, and modifierFor returns 0 for this key.
	 */
	public static final Layer duplicateKey= Layer.create(StringLookup.lookup(757), AppContext.getInstance().isAlternateMenuLayout() ? 8 : 2, 3, new Integer(1), null);
	public static final Layer moveKey= Layer.create(StringLookup.lookup(165), 8, 5, new Integer(2), null);
	/**
	 * Not final, so it can be replaced at run time; its label appends UIHelper.prefixGlyph('L')
	 * unless AppContext.hideKeyGlyphs is set, and initKeys repeats that choice with the flag's
	 * value at call time.
	 */
	public static Layer quitKey = Layer.create(StringUtil.combine(StringLookup.lookup(208), AppContext.hideKeyGlyphs ? "" : UIHelper.prefixGlyph('L')), 8, 7, new Integer(17), null);
	
	public static final Layer aboutKey = Layer.create(StringLookup.lookup(249), 8, 8, new Integer(25), null);
	public static final Layer settingsKey = Layer.create(StringLookup.lookup(248), 8, 8, new Integer(47), null);
	/**
	 * initKeys does not relabel this key, so it keeps its class-load label.
	 */
	public static final Layer reloadKey = Layer.create(StringLookup.lookup(589), 8, 8, new Integer(59), null);

	public static final Layer lockKey = Layer.create(StringLookup.lookup(812), 8, 9, new Integer(28), null);
	public static final Layer unlockKey = Layer.create(StringLookup.lookup(471), 8, 9, new Integer(29), null);

	public static final Layer prevKey = Layer.create(StringLookup.lookup(750), 8, 10, new Integer(3), null);
	public static final Layer nextKey = Layer.create(StringLookup.lookup(581), 8, 10, new Integer(27), null);
	
	public static final Layer firstKey = Layer.create(StringLookup.lookup(529), 8, 6, new Integer(46), null);
	public static final Layer lastKey = Layer.create(StringLookup.lookup(135), 8, 15, new Integer(5), new Integer(1004));

	public static final Layer skipKey = Layer.create(StringLookup.lookup(836), 8, 20, new Integer(14), null);

	public static final Layer scrollKey = Layer.create(StringLookup.lookup(696), 8, 21, new Integer(63), null);

	public static final Layer jumpKey = Layer.create(StringLookup.lookup(501), 8, 22, new Integer(58), null);

	public static final Layer centerKey = Layer.create(StringLookup.lookup(895), 8, 23, new Integer(62), null);

	/**
	 * Package-private like pauseKey, debugKey and the other non-public keys, so only code in
	 * app.map can reach it.
	 */
	final static Layer stopKey = Layer.create(StringLookup.lookup(1018), 8, 25, new Integer(20), null);
	public static final Layer resumeKey = Layer.create(StringLookup.lookup(511), 8, 1, null, new Integer(2100));
	final static Layer pauseKey = Layer.create(StringLookup.lookup(644), 8, 30, new Integer(21), null);
	public static final Layer playKey = Layer.create(StringLookup.lookup(492), 8, 33, new Integer(45), null);
	public static final Layer recordKey = Layer.create(StringLookup.lookup(445), 5, 35, new Integer(19), null);
	
	/**
	 * Labeled with fixed literals instead of StringLookup text, so they never follow StringLookup;
	 * initKeys leaves these and vsyncKey untouched.
	 */
	final static Layer debugKey = Layer.create("Debug", 8, 45);
	final static Layer hardwareAccelKey = Layer.create("Toggle hardware accel.", 8, 46);
	final static Layer vsyncKey = Layer.create(StringLookup.lookup(588), 8, 47);
	
	/**
	 * Shares its second numeric argument with centerKey.
	 */
	public static final Layer muteKey = Layer.create(StringLookup.lookup(816), 8, 23, new Integer(23), null);
	final static Layer soundKey = Layer.create(StringLookup.lookup(819), 8, 49, new Integer(24), null);
	final static Layer volumeKey = Layer.create(StringLookup.lookup(206), 7, 50, new Integer(22), null);

	public static final Layer tabKey = Layer.create(StringLookup.lookup(14), 8, 51, null, new Integer(201));
	public static final Layer backKey = Layer.create(StringLookup.lookup(416), 8, 52, null, new Integer(203));
	public static final Layer forwardKey = Layer.create(StringLookup.lookup(961), 8, 53, null, new Integer(204));
	public static final Layer upKey = Layer.create(StringLookup.lookup(814), 8, 54, null, new Integer(208));
	public static final Layer downKey = Layer.create(StringLookup.lookup(473), 8, 55, null, new Integer(209));

	public static final Layer leftKey = Layer.create(StringLookup.lookup(543), 8, 56, new Integer(51), null);
	public static final Layer rightKey = Layer.create(StringLookup.lookup(1), 8, 57, new Integer(53), null);
	
	public static final Layer submitKey = Layer.create(StringLookup.lookup(168), 8, 58, null, new Integer(230));
	public static final Layer cancelKey = Layer.create(StringLookup.lookup(705), 8, 59, null, new Integer(1510));
	public static final Layer confirmKey = Layer.create(StringLookup.lookup(672), 8, 1, null, new Integer(1704));

	/**
	 * Re-reads each label from StringLookup so labels match its current answers; call it after the
	 * lookup source changes. reloadKey, importKey, closeKey, debugKey, hardwareAccelKey and
	 * vsyncKey are not touched and keep their class-load labels.
	 */
	public static void initKeys() {
		pageUpKey.setLabel(StringLookup.lookup(113));
		pageDownKey.setLabel(StringLookup.lookup(137));
		homeKey.setLabel(StringLookup.lookup(774));
		endKey.setLabel(StringLookup.lookup(962));
		insertKey.setLabel(StringLookup.lookup(1016));
		fullscreenKey.setLabel(StringLookup.lookup(590));
		helpKey.setLabel(StringLookup.lookup(68));
		menuKey.setLabel(StringLookup.lookup(627));
		saveKey.setLabel(StringLookup.lookup(639));
		loadKey.setLabel(StringLookup.lookup(2));
		undoKey.setLabel(StringLookup.lookup(150));
		redoKey.setLabel(StringLookup.lookup(424));
		copyKey.setLabel(StringLookup.lookup(189));
		pasteKey.setLabel(StringLookup.lookup(389));
		cutKey.setLabel(StringLookup.lookup(897));
		replaceKey.setLabel(StringLookup.lookup(771));
		gotoKey.setLabel(StringLookup.lookup(770));
		printKey.setLabel(StringLookup.lookup(369));
		exportKey.setLabel(StringLookup.lookup(342));
		previewKey.setLabel(StringLookup.lookup(701));
		openKey.setLabel(StringLookup.lookup(44));
		newKey.setLabel(StringLookup.lookup(7));
		refreshKey.setLabel(StringLookup.lookup(43));
		zoomKey.setLabel(StringLookup.lookup(532));
		unzoomKey.setLabel(StringLookup.lookup(531));
		renameKey.setLabel(StringLookup.lookup(701));
		deleteKey.setLabel(StringLookup.lookup(843));
		duplicateKey.setLabel(StringLookup.lookup(757)); 
		moveKey.setLabel(StringLookup.lookup(165));
		// Recomputes the combined quit label, using the value of hideKeyGlyphs at the time of the
		// call.
		quitKey.setLabel(StringUtil.combine(StringLookup.lookup(208), AppContext.hideKeyGlyphs ? "" : UIHelper.prefixGlyph('L')));
		aboutKey.setLabel(StringLookup.lookup(249));
		settingsKey.setLabel(StringLookup.lookup(248));
		lockKey.setLabel(StringLookup.lookup(812));
		unlockKey.setLabel(StringLookup.lookup(471));
		prevKey.setLabel(StringLookup.lookup(750));
		nextKey.setLabel(StringLookup.lookup(581));
		firstKey.setLabel(StringLookup.lookup(529));
		lastKey.setLabel(StringLookup.lookup(135));
		skipKey.setLabel(StringLookup.lookup(836));
		stopKey.setLabel(StringLookup.lookup(1018));
		pauseKey.setLabel(StringLookup.lookup(644));
		playKey.setLabel(StringLookup.lookup(492));
		recordKey.setLabel(StringLookup.lookup(445));
		jumpKey.setLabel(StringLookup.lookup(501));
		centerKey.setLabel(StringLookup.lookup(895));
		muteKey.setLabel(StringLookup.lookup(816));
		soundKey.setLabel(StringLookup.lookup(819));
		volumeKey.setLabel(StringLookup.lookup(206));
		tabKey.setLabel(StringLookup.lookup(14));	
		backKey.setLabel(StringLookup.lookup(416));
		forwardKey.setLabel(StringLookup.lookup(961));
		upKey.setLabel(StringLookup.lookup(814));
		downKey.setLabel(StringLookup.lookup(473));	
		leftKey.setLabel(StringLookup.lookup(543));
		rightKey.setLabel(StringLookup.lookup(1));
		submitKey.setLabel(StringLookup.lookup(168));
		cancelKey.setLabel(StringLookup.lookup(705));
		selectAllKey.setLabel(StringLookup.lookup(151));
		findKey.setLabel(StringLookup.lookup(583));
		scrollKey.setLabel(StringLookup.lookup(696));
		resumeKey.setLabel(StringLookup.lookup(515));
		confirmKey.setLabel(StringLookup.lookup(672));
	}

	/**
	 * Logs the layer's value under tag "s"; ZoomKeyHandler.reportKey uses this for keys that map
	 * to a layer.
	 */
	public static void logShortcut(Layer kd) {
		logWithTag(kd, "s");
	}

	/**
	 * Silently does nothing for a null layer or a layer whose getValue is null, so keys without a
	 * value leave no log entry; otherwise one entry is logged with params "a=s" and "i=" followed
	 * by the value.
	 */
	private static void logWithTag(Layer kd, String tag) {
		if(kd != null) {
			Object obj = kd.getValue();
			if(obj != null) {
				Log2.logWithParams((short) 16, tag, Log2.encodeParams(new String[] {
					"a=s","i="+obj
				}));
			}
		}
	}

	/**
	 * Same as logShortcut but under tag "m".
	 */
	public static void logMessage(Layer kd) {
		logWithTag(kd, "m");
	}

	/**
	 * Returns 0 for null, fullscreenKey and duplicateKey whatever their type; otherwise getType 2
	 * or 3 gives 8, 4 gives 7, and anything else 0. For example, a layer of type 3 yields 8, and
	 * remapKey then rebuilds the key event with 8 in the modifier slot.
	 */
	static int modifierFor(Layer kd) {
		int result;
		if(kd == null || fullscreenKey.equals(kd) || duplicateKey.equals(kd)) {
			result = 0;
		} else {
			switch(kd.getType()) {
				case 2:
				case 3:
					result = 8;
					break;
				case 4:
					result = 7;
					break;
				default:
					result = 0;
					break;
			}
		}
		return result;
	}
}
