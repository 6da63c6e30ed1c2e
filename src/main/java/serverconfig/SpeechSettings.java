package serverconfig;

import proto.ProtoMessage;

import proto.descriptors.MessageDescriptors;

/**
 * Java encapsulation of a SpeechSettings parameter.
 */
public final class SpeechSettings {

    /**
     * The setting value, or {@code null} if the message has none.
     */
    private final String value;

    /**
     * Create an instance by parsing the protobuf.
     *
     * @param params the message with parameters to read from
     */
    protected SpeechSettings(ProtoMessage params) {
        // An absent field 1 gives a null value; callers of getValue must handle it.
        if (params.hasField(1)) {
            value = params.getString(1);
        } else {
            value = null;
        }
    }

    /**
     * Builds the default SpeechSettings protobuf.
     *
     * @return SpeechSettings protobuf object
     */
    public static ProtoMessage buildDefault() {
        // Returns an empty message, so settings built from it have a null value.
        ProtoMessage params = new ProtoMessage(
                MessageDescriptors.speechSettingsMessage);
        return params;
    }

    public String getValue() {
        return value;
    }
}
