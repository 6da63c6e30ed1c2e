package app.map;

import geo.E6Point;
import graphics.Image;
import java.util.Vector;
import model.ChangeHandler;
import model.Validator;

/**
 * Builder for TextLabel instances.
 */
public class LayoutBuilder {
    /**
     * Defaults used when a setter is not called: empty texts, -1 for sizes and numeric attributes,
     * kind 1, and visible.
     */
    private StyledString[] primaryText = new StyledString[0];
    private StyledString[] secondaryText = new StyledString[0];
    private int width = -1;
    private int height = -1;
    private ItemHolder leftIcon = null, rightIcon = null;

    private int layout = 0;


    private String text = null;
    private int fontSize = 0;

    private StyledString label = null;
    private StyledString hint = null;

    /**
     * These public fields can also be set directly, without the setters.
     */
    public Object data = null;

    private boolean visible = true;

    private int kind = 1;

    private int tag = -1;
    private int priority = -1;
    private int style = -1;
    private int spacing = -1;
    private int inset = -1;

    private ItemHolder topIcon = null, bottomIcon = null;
    public boolean expandable = false;
    public boolean dismissible = false;
    public E6Point anchor = null;
    public int maxLines = 0;
    private Validator validator;
    private ChangeHandler changeHandler;
    public String description = null;
    private int trailingWidth = -1;
    private ItemHolder selectedIcon = null, selectedRightIcon = null;
    private int group = -1;
    private int flags = 0;
    private int selected = -1;
    private boolean modal = false;
    private StyledString buttonLabel = null;
    private view.ActionForwarder layerHelper = null;
    private int lineIndex = 0;
    private int offset = 0;
    private int span = 0;
    private boolean compact = false;
    private boolean editable = false;
    private TextLabel[] subTemplates = new TextLabel[0];

        /**
         * builds a TextLabel from the current values
         */
        public TextLabel build() {
          // May be called repeatedly. Each call creates a new TextLabel from the current values
          // and passes the same array references to every label it builds.
          TextLabel built = new TextLabel (primaryText, secondaryText, width, height, leftIcon, rightIcon,
                            topIcon, bottomIcon, layout, text, kind, tag, priority, style, spacing, inset,
                            fontSize, visible, label, hint, changeHandler, validator, data, expandable,
                            dismissible, anchor, maxLines, description,
                            trailingWidth, selectedIcon, selectedRightIcon, group);
          built.flags = flags;
          built.selected = selected;
          built.modal = modal;
          built.buttonLabel = buttonLabel;
          built.layerHelper = layerHelper;
          built.lineIndex = lineIndex;
          built.offset = offset;
          built.span = span;
          built.compact = compact;
          built.editable = editable;
          built.subTemplates = subTemplates;
          return built;

        }

        public LayoutBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public LayoutBuilder setAnchor(E6Point value) {
            this.anchor = value;
            return this;
        }

        public LayoutBuilder setChangeHandler(ChangeHandler value) {
            this.changeHandler = value;
            return this;
        }

        public LayoutBuilder setValidator(Validator value) {
            this.validator = value;
            return this;
        }

        public LayoutBuilder setData(Object data) {
            this.data = data;
            return this;
        }

        public LayoutBuilder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * primaryText is a vector that gets transformed to an array.
         * Null sets an empty array.
         */
        public LayoutBuilder setPrimaryText(Vector primaryText) {
            // Null becomes an empty array, so build() never receives a null text array.
            if (primaryText == null) {
                this.primaryText = new StyledString[0];
            } else {
                this.primaryText = StyledStringUtil.toArray(primaryText);
            }
            return this;
        }

        public LayoutBuilder setLeftIcon(ItemHolder leftIcon) {
            this.leftIcon = leftIcon;
            return this;
        }

        public LayoutBuilder setPrimaryText(StyledString primaryText) {
            if (primaryText == null) {
                this.primaryText = new StyledString[0];
            } else {
                this.primaryText = new StyledString[]{primaryText};
            }
            return this;
        }

        /**
         * The Image overloads wrap the image with ItemHolder.ofGlyph. For each icon, whichever
         * setter runs last wins.
         */
        public LayoutBuilder setLeftIcon(Image leftIcon) {
            this.leftIcon = ItemHolder.ofGlyph(leftIcon);
            return this;
        }

        /**
         * The given array is stored as is, so later changes to it show in labels built afterwards.
         */
        public LayoutBuilder setPrimaryText(StyledString[] primaryText) {
            if (primaryText == null) {
                this.primaryText = new StyledString[0];
            } else {
                this.primaryText = primaryText;
            }
            return this;
        }

        public LayoutBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public LayoutBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public LayoutBuilder setDescription(String text) {
            this.description = text;
            return this;
        }

        /**
         * Secondary text can only be set from a Vector; null likewise becomes an empty array.
         */
        public LayoutBuilder setSecondaryText(Vector secondaryText) {
            if (secondaryText == null) {
                this.secondaryText = new StyledString[0];
            } else {
                this.secondaryText = StyledStringUtil.toArray(secondaryText);
            }
            return this;
        }

        public LayoutBuilder setTopIcon(ItemHolder topIcon) {
            this.topIcon = topIcon;
            return this;
        }

        public LayoutBuilder setRightIcon(Image rightIcon) {
            this.rightIcon = ItemHolder.ofGlyph(rightIcon);
            return this;
        }


        public LayoutBuilder setLabel(StyledString label) {
            this.label = label;
            return this;
        }

        public LayoutBuilder setExpandable(boolean expandable) {
            this.expandable = expandable;
            return this;
        }

        public LayoutBuilder setLayout(int layout) {
            // Accepts 0..35 inclusive. Any other value throws and leaves the current layout
            // unchanged.
            if (layout < 0 || layout > 35) {
                throw new IllegalArgumentException("unrecognized newLayout value");
            }
            this.layout = layout;
            return this;
        }

        public LayoutBuilder setHint(StyledString hint) {
            this.hint = hint;
            return this;
        }

        public LayoutBuilder setTopIcon(Image topIcon) {
            this.topIcon = ItemHolder.ofGlyph(topIcon);
            return this;
        }

        public LayoutBuilder setDismissible(boolean dismissible) {
            this.dismissible = dismissible;
            return this;
        }

        public LayoutBuilder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public LayoutBuilder setBottomIcon(Image bottomIcon) {
            this.bottomIcon = ItemHolder.ofGlyph(bottomIcon);
            return this;
        }

        public LayoutBuilder setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public LayoutBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public LayoutBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        public LayoutBuilder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public LayoutBuilder setInset(int inset) {
            this.inset = inset;
            return this;
        }

        public LayoutBuilder setKind(int kind) {
            this.kind = kind;
            return this;
        }

        public LayoutBuilder setMaxLines(int lines) {
            this.maxLines = lines;
            return this;
        }

    
        // ---- The names the callers use for the members above. The action code is kept in tag
        // (-1: none), the index it concerns in priority (-1: none), the item type in layout.

        /** Sets the lines from a Vector of StyledString; null gives none. */
        public LayoutBuilder setItems(Vector items) {
            return setPrimaryText(items);
        }

        public LayoutBuilder setItems(StyledString item) {
            return setPrimaryText(item);
        }

        public LayoutBuilder setLines(Vector lines) {
            return setPrimaryText(lines);
        }

        public LayoutBuilder withItems(Vector items) {
            return setPrimaryText(items);
        }

        public LayoutBuilder setTexts(Vector texts) {
            return setPrimaryText(texts);
        }

        public LayoutBuilder setTexts(StyledString[] texts) {
            return setPrimaryText(texts);
        }

        public LayoutBuilder texts(Vector texts) {
            return setPrimaryText(texts);
        }

        public LayoutBuilder texts(StyledString[] texts) {
            return setPrimaryText(texts);
        }

        public LayoutBuilder lines(StyledString[] lines) {
            return setPrimaryText(lines);
        }

        public LayoutBuilder spans(Vector spans) {
            return setPrimaryText(spans);
        }

        public LayoutBuilder spanArray(StyledString[] spans) {
            return setPrimaryText(spans);
        }

        public LayoutBuilder addAll(Vector texts) {
            return setPrimaryText(texts);
        }

        public LayoutBuilder setChildren(Vector texts) {
            return setPrimaryText(texts);
        }

        /** A single line; null gives none. */
        public LayoutBuilder setContent(StyledString text) {
            return setPrimaryText(text);
        }

        public LayoutBuilder withText(StyledString text) {
            return setPrimaryText(text);
        }

        public LayoutBuilder text(StyledString text) {
            return setPrimaryText(text);
        }

        public LayoutBuilder setItem(StyledString text) {
            return setPrimaryText(text);
        }

        public LayoutBuilder span(StyledString text) {
            return setPrimaryText(text);
        }

        /**
         * Appends one line after the lines set so far. The array is copied, so labels built
         * before keep their lines.
         */
        public LayoutBuilder add(StyledString text) {
            StyledString[] lines = new StyledString[primaryText.length + 1];
            System.arraycopy(primaryText, 0, lines, 0, primaryText.length);
            lines[primaryText.length] = text;
            this.primaryText = lines;
            return this;
        }

        public LayoutBuilder withDetails(Vector details) {
            return setSecondaryText(details);
        }

        /** The action code the item sends when chosen. */
        public LayoutBuilder setAction(int action) {
            return setTag(action);
        }

        public LayoutBuilder setActionId(int action) {
            return setTag(action);
        }

        public LayoutBuilder actionId(int action) {
            return setTag(action);
        }

        public LayoutBuilder action(int action) {
            return setTag(action);
        }

        public LayoutBuilder setId(int action) {
            return setTag(action);
        }

        public LayoutBuilder withId(int action) {
            return setTag(action);
        }

        public LayoutBuilder withCode(int action) {
            return setTag(action);
        }

        public LayoutBuilder setRow(int action) {
            return setTag(action);
        }

        public LayoutBuilder padding(int action) {
            return setTag(action);
        }

        /** The index the action concerns. */
        public LayoutBuilder setIndex(int index) {
            return setPriority(index);
        }

        public LayoutBuilder index(int index) {
            return setPriority(index);
        }

        public LayoutBuilder setActionValue(int index) {
            return setPriority(index);
        }

        public LayoutBuilder withPosition(int index) {
            return setPriority(index);
        }

        /** The item type, 0..35 (see setLayout). */
        public LayoutBuilder setType(int type) {
            return setLayout(type);
        }

        public LayoutBuilder layout(int type) {
            return setLayout(type);
        }

        public LayoutBuilder withKind(int type) {
            return setLayout(type);
        }

        public LayoutBuilder align(int type) {
            return setLayout(type);
        }

        /** The item's string value: the address a type-5 item opens, or a font name. */
        public LayoutBuilder setUrl(String url) {
            return setText(url);
        }

        public LayoutBuilder setFontName(String name) {
            return setText(name);
        }

        public LayoutBuilder setColor(int color) {
            return setFontSize(color);
        }

        public LayoutBuilder setTitle(String title) {
            return setDescription(title);
        }

        public LayoutBuilder withTitle(StyledString title) {
            return setLabel(title);
        }

        /** The styled title line (a popup's header), as withTitle. */
        public LayoutBuilder setTitle(StyledString title) {
            return setLabel(title);
        }

        public LayoutBuilder setHeader(StyledString header) {
            return setLabel(header);
        }

        public LayoutBuilder setFooter(StyledString footer) {
            return setHint(footer);
        }

        /** The text shown after the lines (a date, a distance); null gives none. */
        public LayoutBuilder suffix(String suffix) {
            return setHint(suffix == null ? null : StyledString.ofTerminal(suffix, Tag.TAG_15));
        }

        /**
         * The flag TemplateView reads as the line mode (false: one line, ellipsized), as the list
         * rows set it; an item is chosen by its action code (TextLabel.isClickable).
         */
        public LayoutBuilder setEnabled(boolean enabled) {
            return setVisible(enabled);
        }

        public LayoutBuilder withEnabled(boolean enabled) {
            return setVisible(enabled);
        }

        public LayoutBuilder setSelectable(boolean enabled) {
            return setVisible(enabled);
        }

        public LayoutBuilder setBold(boolean bold) {
            return setVisible(bold);
        }

        public LayoutBuilder setLocation(E6Point point) {
            return setAnchor(point);
        }

        public LayoutBuilder setListener(ChangeHandler handler) {
            return setChangeHandler(handler);
        }

        public LayoutBuilder withData(Object data) {
            return setData(data);
        }

        public LayoutBuilder withValue(Object data) {
            return setData(data);
        }

        public LayoutBuilder tag(Object data) {
            return setData(data);
        }

        /** The icon before the lines. */
        public LayoutBuilder setIcon(ItemHolder icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder setIcon(Image icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder icon(ItemHolder icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder icon(Image icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder withIcon(ItemHolder icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder image(ItemHolder icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder setImage(Image icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder setGlyph(Image icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder setHolder(ItemHolder icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder withLeading(ItemHolder icon) {
            return setLeftIcon(icon);
        }

        public LayoutBuilder addLeft(ItemHolder icon) {
            return setLeftIcon(icon);
        }

        /** The icon after the lines. */
        public LayoutBuilder setRightIcon(ItemHolder icon) {
            this.rightIcon = icon;
            return this;
        }

        public LayoutBuilder setTrailing(ItemHolder icon) {
            return setRightIcon(icon);
        }

        public LayoutBuilder trailing(ItemHolder icon) {
            return setRightIcon(icon);
        }

        public LayoutBuilder withTrailing(ItemHolder icon) {
            return setRightIcon(icon);
        }

        public LayoutBuilder addRight(ItemHolder icon) {
            return setRightIcon(icon);
        }

        public LayoutBuilder setAccessory(ItemHolder icon) {
            return setRightIcon(icon);
        }

        public LayoutBuilder setTrailingIcon(ItemHolder icon) {
            return setRightIcon(icon);
        }

        /** The icon above the lines. */
        public LayoutBuilder setHeader(ItemHolder icon) {
            return setTopIcon(icon);
        }

        /** The icon below the lines. */
        public LayoutBuilder setBottomIcon(ItemHolder icon) {
            this.bottomIcon = icon;
            return this;
        }

        public LayoutBuilder setFooter(ItemHolder icon) {
            return setBottomIcon(icon);
        }

        public LayoutBuilder setAlignment(int type) {
            return setLayout(type);
        }

        /** The value a rating item (type 25) shows. */
        public LayoutBuilder setCount(int count) {
            return setMaxLines(count);
        }

        public LayoutBuilder setBadge(StyledString badge) {
            return setHint(badge);
        }

        /** The action code a long press on the item sends (see TextLabel.getAltType). */
        public LayoutBuilder setLongPressAction(int action) {
            return setInset(action);
        }

        /** The item's one line of text (the option rows and list rows hand a single line). */
        public LayoutBuilder setText(StyledString text) {
            return setPrimaryText(text);
        }

        public LayoutBuilder setLeftImage(Image image) {
            return setLeftIcon(image);
        }

        public LayoutBuilder setRightImage(Image image) {
            return setRightIcon(image);
        }

        /**
         * The index the row's action concerns: rows set with setRow(code).setColumn(index) reach
         * visit(code, index).
         */
        public LayoutBuilder setColumn(int index) {
            return setIndex(index);
        }

        /** The item's one line of text. */
        public LayoutBuilder setLine(StyledString text) {
            return setPrimaryText(text);
        }

        public LayoutBuilder selectable(boolean enabled) {
            return setSelectable(enabled);
        }

        /** One line of secondary text under the lines. */
        public LayoutBuilder subtitle(StyledString text) {
            return setSecondaryText(StyledStringUtil.singleton(text));
        }

        /** The width kept for the trailing content (NodeFactory copies it with the trailing icon). */
        public LayoutBuilder setTrailingWidth(int width) {
            this.trailingWidth = width;
            return this;
        }

        /** The icon shown in place of the left icon while the item is selected. */
        public LayoutBuilder setSelectedIcon(Image icon) {
            this.selectedIcon = ItemHolder.ofGlyph(icon);
            return this;
        }

        /** The arrow shown in place of the right icon while the item is selected. */
        public LayoutBuilder setArrowSelectedIcon(Image icon) {
            this.selectedRightIcon = ItemHolder.ofGlyph(icon);
            return this;
        }

        /** The group the item belongs to: SourceListPage gives each route's rows its position. */
        public LayoutBuilder group(int position) {
            this.group = position;
            return this;
        }

        public LayoutBuilder setLeading(ItemHolder icon) {
            return setLeftIcon(icon);
        }

        /**
         * The item style under the names some screens use: the action rows set 4 (as
         * setStyle(4).setAction(..) elsewhere), RouteOptionsFactory 0 (as PlacemarkDialogFactory's
         * setStyle(0) for the same kind of row).
         */
        public LayoutBuilder setSize(int style) {
            return setStyle(style);
        }

        public LayoutBuilder setColumns(int style) {
            return setStyle(style);
        }

        public LayoutBuilder setGravity(int style) {
            return setStyle(style);
        }

        /** The row height (RouteOptionsFactory's 30, as PlacemarkDialogFactory's setHeight(30)). */
        public LayoutBuilder setPadding(int height) {
            return setHeight(height);
        }

        /**
         * The route image shown beside the lines: the second image slot (topIcon, which the
         * template view binds to its terminal image).
         */
        public LayoutBuilder setPadding(Image image) {
            return setTopIcon(image);
        }

        public LayoutBuilder setExtra(Image image) {
            return setTopIcon(image);
        }

        /** The layout's flags (StoreFinderScreen's result dialog sets 32). */
        public LayoutBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /** The index or id of the entry shown selected (-1: none). */
        public LayoutBuilder setSelected(int selected) {
            this.selected = selected;
            return this;
        }

        /** The entry selected when the layout is first shown: the same as setSelected. */
        public LayoutBuilder setInitialIndex(int index) {
            return setSelected(index);
        }

        /** Whether the dialog showing the layout keeps the input until it is closed. */
        public LayoutBuilder setModal(boolean modal) {
            this.modal = modal;
            return this;
        }

        /** The label of the dialog's button. */
        public LayoutBuilder setButtonLabel(StyledString buttonLabel) {
            this.buttonLabel = buttonLabel;
            return this;
        }

        /** The layer's action forwarder, which handles the item's actions (PageBuilder). */
        public LayoutBuilder setLayerHelper(view.ActionForwarder layerHelper) {
            this.layerHelper = layerHelper;
            return this;
        }

        /**
         * The index of the item's main line among its lines: the lines put before it (the
         * description count, a mini icon row) come first.
         */
        public LayoutBuilder withIndex(int lineIndex) {
            this.lineIndex = lineIndex;
            return this;
        }

        /** The indent of the item, in pixels (the tab of the directions rows). */
        public LayoutBuilder withOffset(int offset) {
            this.offset = offset;
            return this;
        }

        /** The number of columns the item spans. */
        public LayoutBuilder withSpan(int span) {
            this.span = span;
            return this;
        }

        /** Whether the item is laid out compact (a bookmarked route step). */
        public LayoutBuilder setCompact(boolean compact) {
            this.compact = compact;
            return this;
        }

        /** Whether the item's text is edited in place (TextLabel.isEditable). */
        public LayoutBuilder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        /** The labels shown under the item, each in a row of its own (recent check-ins). */
        public LayoutBuilder setSubTemplates(TextLabel[] subTemplates) {
            this.subTemplates = subTemplates == null ? new TextLabel[0] : subTemplates;
            return this;
        }

        /** Whether the item offers its star (a place card's header check box): setExpandable. */
        public LayoutBuilder setMarked(boolean marked) {
            return setExpandable(marked);
        }

        /** Whether the item shows starred (its star checked): setDismissible. */
        public LayoutBuilder setHighlighted(boolean highlighted) {
            return setDismissible(highlighted);
        }

        /** The second action code of the item, sent on a long press (setLongPressAction). */
        public LayoutBuilder withSecondaryCode(int action) {
            return setLongPressAction(action);
        }

        /** The hint shown with the item: the string of that id. */
        public LayoutBuilder withHint(int stringId) {
            return setHint(StyledString.ofTerminal(app.directions.StringLookup.lookup(stringId), Tag.HINT));
        }
}
