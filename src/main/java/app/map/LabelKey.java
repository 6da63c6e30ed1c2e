/*
 * Value key that identifies a label by type byte, character code and style image, for use in
 * hashed collections.
 */
package app.map;

import graphics.Image;

class LabelKey {
    private final byte type;
    private final char code;
    private final Image style;

    LabelKey(byte type, char code, Image style) {
        this.type = type;
        this.code = code;
        this.style = style;
    }

    @Override
    public boolean equals(Object obj) {
        // Styles match only when they are the same Image instance, so two equal-looking images
        // give different keys.
        return obj instanceof LabelKey &&
                type == ((LabelKey) obj).type &&
                code == ((LabelKey) obj).code &&
                style == ((LabelKey) obj).style;
    }

    @Override
    public int hashCode() {
        // Example: type 2 and code 'A' (65) give (2 + 31) * 31 + 65 = 1088. A null style adds
        // nothing, and a non-null style's hash is folded in after that.
        int hash = (type + 31) * 31 + code;
        if (style != null) {
            hash = 31 * hash + style.hashCode();
        }
        return hash;
    }
}
