/*
 * Holds one voice search language read from a message: field 1 is the language code, field 2 the
 * display name, field 3 a threshold stored in millionths.
 */
package serverconfig;

import proto.ProtoMessage;

import proto.descriptors.MessageDescriptors;

public final class VoiceSearchLanguage {

    private final String displayName;
    private final String languageCode;
    private final double threshold;

    public VoiceSearchLanguage(ProtoMessage params) {
        this.displayName = params.getString(2);
        this.languageCode = params.getString(1);
        // Dividing by 1000000 as a double turns the stored integer into a fraction, so the default
        // 500000 becomes 0.5.
        this.threshold = (double) params.getInt(3) / 1000000;
    }

    public static ProtoMessage buildDefault() {
        ProtoMessage params = new ProtoMessage(
                MessageDescriptors.languageMessage);
        params.setString(2, "American English");
        params.setString(1, "en_US");
        params.setInt(3, 500000);// default is 50%
        return params;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        return "[VoiceSearchLanguage|Language code:" + languageCode
                + ",Display String:" + displayName + " Threshold:" + threshold
                + "]";
    }
}
