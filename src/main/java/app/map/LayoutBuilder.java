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

        /**
         * builds a TextLabel from the current values
         */
        public TextLabel build() {
          // May be called repeatedly. Each call creates a new TextLabel from the current values
          // and passes the same array references to every label it builds.
          return new TextLabel (primaryText, secondaryText, width, height, leftIcon, rightIcon,
                            topIcon, bottomIcon, layout, text, kind, tag, priority, style, spacing, inset,
                            fontSize, visible, label, hint, changeHandler, validator, data, expandable,
                            dismissible, anchor, maxLines, description);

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

        public LayoutBuilder setText(String descr) {
            this.text = descr;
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

    }
