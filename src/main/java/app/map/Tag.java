/*
 * Identity tokens, each given a sequential ordinal in declaration order from the static counter
 * refCount. The numbered TAG_1 to TAG_98 come first, so COUNT captures 98; the named styles
 * follow, and six of them are aliases of numbered tags rather than new instances. Neither equals
 * nor hashCode is overridden, so tags compare and hash by identity.
 */
package app.map;

public class Tag {

	/**
	 * Must stay above TAG_1: static initializers run in textual order, and an = 0 moved among or
	 * after the constants would reset the counter midway, giving later tags ordinals that repeat
	 * earlier ones.
	 */
	private static int refCount = 0;

	/**
	 * First instance, ordinal 0; each numbered tag's ordinal is its number minus one, e.g. TAG_92
	 * has 91.
	 */
	public static final Tag TAG_1 = new Tag();

	public static final Tag TAG_2 = new Tag();

	public static final Tag TAG_3 = new Tag();

	public static final Tag TAG_4 = new Tag();

	public static final Tag TAG_5 = new Tag();

	public static final Tag TAG_6 = new Tag();

	public static final Tag TAG_7 = new Tag();

	public static final Tag TAG_8 = new Tag();

	public static final Tag TAG_9 = new Tag();

	public static final Tag TAG_10 = new Tag();

	public static final Tag TAG_11 = new Tag();

	public static final Tag TAG_12 = new Tag();

	public static final Tag TAG_13 = new Tag();

	public static final Tag TAG_14 = new Tag();

	public static final Tag TAG_15 = new Tag();

	public static final Tag TAG_16 = new Tag();

	public static final Tag TAG_17 = new Tag();

	public static final Tag TAG_18 = new Tag();

	public static final Tag TAG_19 = new Tag();

	public static final Tag TAG_20 = new Tag();

	public static final Tag TAG_21 = new Tag();

	public static final Tag TAG_22 = new Tag();

	public static final Tag TAG_23 = new Tag();

	public static final Tag TAG_24 = new Tag();

	public static final Tag TAG_25 = new Tag();

	public static final Tag TAG_26 = new Tag();

	public static final Tag TAG_27 = new Tag();

	public static final Tag TAG_28 = new Tag();

	public static final Tag TAG_29 = new Tag();

	public static final Tag TAG_30 = new Tag();

	public static final Tag TAG_31 = new Tag();

	public static final Tag TAG_32 = new Tag();

	public static final Tag TAG_33 = new Tag();

	public static final Tag TAG_34 = new Tag();

	public static final Tag TAG_35 = new Tag();

	public static final Tag TAG_36 = new Tag();

	public static final Tag TAG_37 = new Tag();

	public static final Tag TAG_38 = new Tag();

	public static final Tag TAG_39 = new Tag();

	public static final Tag TAG_40 = new Tag();

	public static final Tag TAG_41 = new Tag();

	public static final Tag TAG_42 = new Tag();

	public static final Tag TAG_43 = new Tag();

	public static final Tag TAG_44 = new Tag();

	public static final Tag TAG_45 = new Tag();

	public static final Tag TAG_46 = new Tag();

	public static final Tag TAG_47 = new Tag();

	public static final Tag TAG_48 = new Tag();

	public static final Tag TAG_49 = new Tag();

	public static final Tag TAG_50 = new Tag();

	public static final Tag TAG_51 = new Tag();

	public static final Tag TAG_52 = new Tag();

	public static final Tag TAG_53 = new Tag();

	public static final Tag TAG_54 = new Tag();

	public static final Tag TAG_55 = new Tag();

	public static final Tag TAG_56 = new Tag();

	public static final Tag TAG_57 = new Tag();

	public static final Tag TAG_58 = new Tag();

	public static final Tag TAG_59 = new Tag();

	public static final Tag TAG_60 = new Tag();

	public static final Tag TAG_61 = new Tag();

	public static final Tag TAG_62 = new Tag();

	public static final Tag TAG_63 = new Tag();

	public static final Tag TAG_64 = new Tag();

	public static final Tag TAG_65 = new Tag();

	public static final Tag TAG_66 = new Tag();

	public static final Tag TAG_67 = new Tag();

	public static final Tag TAG_68 = new Tag();

	public static final Tag TAG_69 = new Tag();

	public static final Tag TAG_70 = new Tag();

	public static final Tag TAG_71 = new Tag();

	public static final Tag TAG_72 = new Tag();

	public static final Tag TAG_73 = new Tag();

	public static final Tag TAG_74 = new Tag();

	public static final Tag TAG_75 = new Tag();

	public static final Tag TAG_76 = new Tag();

	public static final Tag TAG_77 = new Tag();

	public static final Tag TAG_78 = new Tag();

	public static final Tag TAG_79 = new Tag();

	public static final Tag TAG_80 = new Tag();

	public static final Tag TAG_81 = new Tag();

	public static final Tag TAG_82 = new Tag();

	public static final Tag TAG_83 = new Tag();

	public static final Tag TAG_84 = new Tag();

	public static final Tag TAG_85 = new Tag();

	public static final Tag TAG_86 = new Tag();

	public static final Tag TAG_87 = new Tag();

	public static final Tag TAG_88 = new Tag();

	public static final Tag TAG_89 = new Tag();

	public static final Tag TAG_90 = new Tag();

	public static final Tag TAG_91 = new Tag();

	public static final Tag TAG_92 = new Tag();

	public static final Tag TAG_93 = new Tag();

	public static final Tag TAG_94 = new Tag();

	public static final Tag TAG_95 = new Tag();

	public static final Tag TAG_96 = new Tag();

	public static final Tag TAG_97 = new Tag();

	/**
	 * Last numbered tag, ordinal 97, after which refCount is 98.
	 */
	public static final Tag TAG_98 = new Tag();

	/**
	 * Read once while refCount is 98, so it equals the count of numbered tags and the first named
	 * style's ordinal; every ordinal below it belongs to a numbered tag or an alias of one.
	 */
	public static final int COUNT = refCount;

	/*
	 * The styles callers name. Where nothing in the code pairs them with the numbered tags above,
	 * each is a tag of its own, after COUNT, which still counts the 98 numbered ones. Text takes a
	 * tag as a marker (a span, or a style a view compares with ==), so a distinct instance is what
	 * a named style needs.
	 */

	public static final Tag ACCENT = new Tag();

	/**
	 * Ordinal 99, as ACCENT just above took 98; each further new Tag() takes the next number.
	 */
	public static final Tag ACTION = new Tag();

	public static final Tag ARTICLE_TEXT = new Tag();

	public static final Tag BODY = new Tag();

	public static final Tag BUTTON = new Tag();

	public static final Tag CAPTION = new Tag();

	/*
	 * The search result row's lines (TableRowProvider.buildFieldRow, in this order: the title, up to
	 * two detail lines, the tips' two styles, a snippet's title and text) are the numbered tags that
	 * TemplateViewWithRichSearchResult sorts that row's lines by: 92 the title, 93 the first and
	 * second line, 94 and 95 the body, 96 left, 97 right.
	 */
	public static final Tag CARD_DETAIL = TAG_93;

	/**
	 * An alias, not a new instance: CARD_EXTRA == TAG_94, ordinal 93, and it does not advance
	 * refCount.
	 */
	public static final Tag CARD_EXTRA = TAG_94;

	/**
	 * Same instance as TAG_95, ordinal 94.
	 */
	public static final Tag CARD_EXTRA_DETAIL = TAG_95;

	/**
	 * Same instance as TAG_92, ordinal 91; its position changes no ordinal, since aliases create
	 * nothing.
	 */
	public static final Tag CARD_TITLE = TAG_92;

	/**
	 * Ordinal 104: the six new styles ACCENT to CAPTION took 98 to 103, and the four card aliases
	 * took none. Inserting a new style anywhere above shifts every later ordinal by one.
	 */
	public static final Tag CATEGORY = new Tag();

	public static final Tag DESCRIPTION = new Tag();

	public static final Tag DESCRIPTION_COMPACT = new Tag();

	public static final Tag DETAIL = new Tag();

	public static final Tag DETAIL_STYLE = new Tag();

	public static final Tag DIRECTIONS_ENDPOINT = new Tag();

	public static final Tag DISABLED_ITEM = new Tag();

	public static final Tag EMPHASIS = new Tag();

	public static final Tag ENABLED_ITEM = new Tag();

	public static final Tag GROUP = new Tag();

	public static final Tag GROUP_LABEL = new Tag();

	public static final Tag HEADER = new Tag();

	public static final Tag HEADER_DETAIL = new Tag();

	public static final Tag HEADER_RANGE = new Tag();

	public static final Tag HEADER_SUBTITLE = new Tag();

	public static final Tag HEADER_TITLE = new Tag();

	public static final Tag HINT = new Tag();

	public static final Tag LABEL_STYLE = new Tag();

	public static final Tag LINK = new Tag();

	public static final Tag LINK_TEXT = new Tag();

	public static final Tag LIST_ITEM = new Tag();

	public static final Tag LIST_TITLE = new Tag();

	public static final Tag MENU_ITEM = new Tag();

	public static final Tag MENU_TITLE = new Tag();

	public static final Tag MESSAGE = new Tag();

	public static final Tag NOTICE = new Tag();

	public static final Tag OPTION = new Tag();

	public static final Tag OWNER_DETAIL = new Tag();

	public static final Tag OWNER_TITLE = new Tag();

	public static final Tag PIE_LINE = new Tag();

	public static final Tag PRIMARY = new Tag();

	public static final Tag PRIMARY_COMPACT = new Tag();

	public static final Tag PROMPT = new Tag();

	public static final Tag ROW_TITLE = new Tag();

	public static final Tag SECONDARY = new Tag();

	public static final Tag SECONDARY_COMPACT = new Tag();

	public static final Tag SECTION = new Tag();

	public static final Tag SECTION_HEADER = new Tag();

	public static final Tag SMALL = new Tag();

	/**
	 * Alias of TAG_97, ordinal 96, so == treats snippet text and TAG_97 as one style.
	 */
	public static final Tag SNIPPET_TEXT = TAG_97;

	/**
	 * Alias of TAG_96, ordinal 95.
	 */
	public static final Tag SNIPPET_TITLE = TAG_96;

	/**
	 * Ordinal 143; the two snippet aliases above left refCount unchanged.
	 */
	public static final Tag STATUS = new Tag();

	public static final Tag STATUS_DETAIL = new Tag();

	public static final Tag SUBTITLE = new Tag();

	/**
	 * Ordinal 146; TIER_1 to TIER_4 are consecutive, so TIER_n has ordinal 145 + n.
	 */
	public static final Tag TIER_1 = new Tag();

	public static final Tag TIER_2 = new Tag();

	public static final Tag TIER_3 = new Tag();

	public static final Tag TIER_4 = new Tag();

	public static final Tag TITLE = new Tag();

	public static final Tag TITLE_BAR = new Tag();

	/**
	 * Last instance, ordinal 152, so 153 tags exist in all: 98 numbered and 55 named, while the
	 * six aliases reuse numbered instances.
	 */
	public static final Tag VISIBLE = new Tag();

	/**
	 * Runs from 0 to 152 with no gaps and differs for every instance; an array of length COUNT
	 * covers only the numbered tags and their aliases.
	 */
	public final int ordinal;

	/**
	 * Private, so the 98 numbered constants and the named styles are the only instances.
	 */
	private Tag() {
		// Post-increment assigns the current count, then advances it, so the first tag gets 0.
		ordinal = refCount++;
	}
}
