package app.map;

/**
 * Immutable except for anchor and label, which may change after construction.
 */
public class TextLabel extends TextLabelBase {

    public final StyledString[] primaryText;
    public final StyledString[] secondaryText;

    public final int width;
    public final int height;

    public final ItemHolder leftIcon;
    public final ItemHolder rightIcon;
    public final ItemHolder topIcon;
    public final ItemHolder bottomIcon;

    public final int fontSize;
    public final String fontName;
    public final int style;
    public final int color;
    public final boolean bold;

    public final StyledString prefix;
    public final StyledString suffix;

    public final model.ChangeHandler listener;
    public final model.Validator target;
    public final Object tag;

    public final boolean expandable;
    public final boolean dismissible;
    public geo.E6Point anchor;
    public final int priority;
    public String label;

    /** The width kept for the trailing content (-1: none given). */
    public final int trailingWidth;
    /** The icons shown in place of the left icon and the right icon while the item is selected. */
    public final ItemHolder selectedIcon;
    public final ItemHolder selectedRightIcon;
    /** The group the item belongs to (-1: none); the source list puts a route's rows in one group. */
    public final int group;

    // ---- Set by LayoutBuilder.build after construction, with these defaults.

    /** The layout's flags (LayoutBuilder.setFlags). */
    public int flags = 0;
    /** The index or id of the entry shown selected (-1: none). */
    public int selected = -1;
    /** Whether the dialog showing the layout keeps the input until it is closed. */
    public boolean modal = false;
    /** The label of the dialog's button, or null. */
    public StyledString buttonLabel = null;
    /** The layer's action forwarder, or null. */
    public view.ActionForwarder layerHelper = null;
    /** The index of the item's main line among its lines. */
    public int lineIndex = 0;
    /** The indent of the item, in pixels. */
    public int offset = 0;
    /** The number of columns the item spans (0: not given). */
    public int span = 0;
    /** Whether the item is laid out compact. */
    public boolean compact = false;
    /** Whether the item's text is edited in place (an EditableTemplateView binds it). */
    public boolean editable = false;
    /** The labels shown under the item, each in a row of its own; none by default. */
    public TextLabel[] subTemplates = new TextLabel[0];

    /**
     * Protected; the position values and hit go to TextLabelBase.
     */
    protected TextLabel(StyledString[] primaryText, StyledString[] secondaryText,
            int width, int height, ItemHolder leftIcon, ItemHolder rightIcon, ItemHolder topIcon,
            ItemHolder bottomIcon, int fontSize, String fontName, int style, int left, int top,
            int right, int bottom, int hit, int color, boolean bold,
            StyledString prefix, StyledString suffix, model.ChangeHandler listener,
            model.Validator target,
            Object tag, boolean expandable,
            boolean dismissible, geo.E6Point anchor, int priority, String label) {
        this(primaryText, secondaryText, width, height, leftIcon, rightIcon, topIcon, bottomIcon,
                fontSize, fontName, style, left, top, right, bottom, hit, color, bold, prefix, suffix,
                listener, target, tag, expandable, dismissible, anchor, priority, label,
                -1, null, null, -1);
    }

    protected TextLabel(StyledString[] primaryText, StyledString[] secondaryText,
            int width, int height, ItemHolder leftIcon, ItemHolder rightIcon, ItemHolder topIcon,
            ItemHolder bottomIcon, int fontSize, String fontName, int style, int left, int top,
            int right, int bottom, int hit, int color, boolean bold,
            StyledString prefix, StyledString suffix, model.ChangeHandler listener,
            model.Validator target,
            Object tag, boolean expandable,
            boolean dismissible, geo.E6Point anchor, int priority, String label,
            int trailingWidth, ItemHolder selectedIcon, ItemHolder selectedRightIcon, int group) {
        super(left, top, right, bottom, hit);
        this.trailingWidth = trailingWidth;
        this.selectedIcon = selectedIcon;
        this.selectedRightIcon = selectedRightIcon;
        this.group = group;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.width = width;
        this.height = height;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.topIcon = topIcon;
        this.bottomIcon = bottomIcon;
        this.fontSize = fontSize;
        this.fontName = fontName;
        this.style = style;
        this.color = color;
        this.bold = bold;
        this.prefix = prefix;
        this.suffix = suffix;
        this.listener = listener;
        this.target = target;
        this.tag = tag;
        this.expandable = expandable;
        this.dismissible = dismissible;
        this.anchor = anchor;
        this.priority = priority;
        this.label = label;
    }

    public boolean hasLeftIcon() {
        // An icon counts only when its glyph is set.
        return (leftIcon != null && leftIcon.glyph != null);
    }

    public boolean hasTopIcon() {
        return (topIcon != null && topIcon.glyph != null);
    }

    @Override
    public String toString() {
        // Joins prefix, primary and secondary texts with single spaces and trims the end. Null
        // arrays are skipped, but their elements must not be null.
        StringBuffer buf = new StringBuffer();
        if (prefix != null) {
            buf.append(prefix.text + " ");
        }
        if (primaryText != null) {
            for (int i = 0; i < primaryText.length; i++) {
                buf.append(primaryText[i].text + " ");
            }
        }
        if (secondaryText != null) {
            for (int i = 0; i < secondaryText.length; i++) {
                buf.append(secondaryText[i].text + " ");
            }
        }
        return buf.toString().trim();
    }

    // ---- What LayoutBuilder keeps in the placement values and flags, by the names readers use:
    // the action code is left (-1: none), the index it concerns top (-1: none), and bold is the
    // flag setEnabled/withEnabled/setSelectable set, which TemplateView reads as the line mode
    // (false: one line, ellipsized). An item is chosen by its action code.

    public int getAction() {
        return left;
    }

    public int getRow() {
        return left;
    }

    public int getColumn() {
        return left;
    }

    public int getIndex() {
        return top;
    }

    public boolean isEnabled() {
        return bold;
    }

    public boolean isSelectable() {
        return bold;
    }

    public boolean isDisabled() {
        return !bold;
    }

    /** Chosen with an action: carrying an action code. */
    public boolean isClickable() {
        return left != -1;
    }

    public boolean hasTrailing() {
        return rightIcon != null;
    }

    public ItemHolder getTrailing() {
        return rightIcon;
    }

    public int getTrailingWidth() {
        return trailingWidth;
    }

    public boolean hasBadge() {
        return suffix != null;
    }

    public StyledString getBadge() {
        return suffix;
    }

    // ---- The names the dialogs use when an item is chosen (BaseMapsDialog.handleItem): the
    // action code is dispatched with the index as its parameter. A long press dispatches the
    // long-press action code LayoutBuilder keeps in hit (-1: none).

    public int getType() {
        return left;
    }

    public int getId() {
        return left;
    }

    public int getActionId() {
        return left;
    }

    public int getParam() {
        return top;
    }

    public boolean isAvailable() {
        return left != -1;
    }

    public boolean isLongPressable() {
        return hit != -1;
    }

    /** Chosen with a long press: enabled and carrying a long-press action code. */
    public boolean isCallable() {
        return bold && hit != -1;
    }

    public int getAltType() {
        return hit;
    }

    /** True when the item's text is edited in place (LayoutBuilder.setEditable). */
    public boolean isEditable() {
        return editable;
    }
}
