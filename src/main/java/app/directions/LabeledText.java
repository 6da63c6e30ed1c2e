/*
 * Holds an immutable label, code and value triple, built directly or from a proto message; only
 * the label and the value have getters.
 */
package app.directions;

import proto.ProtoCodec;
import proto.ProtoMessage;

/**
 * Data holder class for labeled text strings.
 */
public class LabeledText {

    private final String label;
    private final String code;
    private final String value;

    public LabeledText(final String label, final String code, final String value) {
        this.label = label;
        this.code = code;
        this.value = value;
    }

    /**
     * Proto fields 1, 2 and 3 map to label, code and value in that order.
     */
    public static LabeledText fromProto(ProtoMessage item) {
        return new LabeledText(ProtoCodec.getString(item, 1),
                ProtoCodec.getString(item, 2),
                ProtoCodec.getString(item, 3));
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
