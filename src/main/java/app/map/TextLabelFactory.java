/*
 * Builds TextLabel instances through LayoutBuilder for plain messages and titled rows. The layout
 * value is chosen from the flags given, and an icon glyph is taken from the action icon set.
 */
package app.map;

public class TextLabelFactory {

    public static TextLabel createTextLabel(String msg, int padding) {
        return new LayoutBuilder().text(
                StyledString.ofTerminal(msg, Tag.TAG_74)).layout(0).padding(padding).build();
    }

    /**
     * With canRenew, a title row from PlaceCardFactory is built with layout 4; otherwise the title
     * goes through createLabelWithSuffix with no suffix and no redirect.
     */
    public static TextLabel createLabel(String title, int padding, boolean canRenew) {
        return canRenew ? new LayoutBuilder().texts(view.PlaceCardFactory.buildTitleRow(title))
                .layout(4).padding(padding).build() :
                createLabelWithSuffix(title, null, padding, false);
    }

    public static TextLabel createLabelWithSuffix(String msg, String suffix, int padding,
            boolean redirected) {
        StyledString[] texts = {StyledString.ofTerminal(msg, Tag.TAG_15)};
        // Layout 4 by default, 8 when redirected and 11 when padding is 5 without a redirect; the
        // redirect wins when both hold.
        int layout = 4;
        if (redirected) {
            layout = 8;
        } else if (padding == 5) {
            layout = 11;
        }
        // The padding value also selects the icon glyph, through glyphForCode.
        return buildLabel(texts, suffix, padding, UIHelper.glyphForCode(padding), layout);
    }

    public static TextLabel createLabelFromChars(StyledString[] msg, String suffix, int padding,
            char type) {
        return buildLabel(msg, suffix, padding, type, 0);
    }

    public static TextLabel buildLabel(StyledString[] msg, String suffix, int padding,
            char type, int layout) {
        LayoutBuilder layoutBuilder = new LayoutBuilder().texts(msg).suffix(suffix).layout(layout).padding(padding);
        layoutBuilder.icon(ItemHolder.ofText(String.valueOf(type), UIHelper.getInstance().getActionIcons()));
        return layoutBuilder.build();
    }

    /**
     * Always takes the title-row path of createLabel.
     */
    public static TextLabel createLabelOrPlain(String msg, int padding) {
        return createLabel(msg, padding, true);
    }
}
