package serverconfig;

import proto.ProtoMessage;

import proto.descriptors.MessageDescriptors;

/**
 * Java encapsulation of set of supported languages from server.
 */
public final class VoiceSearchLanguages {

    /**
     * List of supported languages.
     */
    private final VoiceSearchLanguage[] languages;

    /**
     * Creates a collection of parameters read from a message.
     *
     * @param params the message with parameters to read list of supported
     *        languages
     */
    public VoiceSearchLanguages(ProtoMessage params) {
        int count = params.count(1);
        // An empty list is replaced by the single default entry, so the array is never empty.
        if (count == 0) { // Using default message
            params = buildDefaultMessage();
            count = params.count(1);
        }
        languages = new VoiceSearchLanguage[count];
        for (int i = 0; i < count; i++) {
            ProtoMessage message = params.getRepeated(1, i);
            languages[i] = new VoiceSearchLanguage(message);
        }
    }

    /**
     * The default list holds one language, en_US with a 0.5 threshold.
     */
    public static ProtoMessage buildDefaultMessage() {
        ProtoMessage params = new ProtoMessage(
                MessageDescriptors.languagesMessage);
        params.addRepeated(1, VoiceSearchLanguage.buildDefault());
        return params;
    }

    public VoiceSearchLanguage[] getLanguages() {
        // Returns a copy so callers cannot replace entries of the stored array; the language
        // objects themselves are shared.
        VoiceSearchLanguage[] l = new VoiceSearchLanguage[languages.length];
        for (int i = 0; i < languages.length; i++) {
            l[i] = languages[i];
        }
        return l;
    }
}
