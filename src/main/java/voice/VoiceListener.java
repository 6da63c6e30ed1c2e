package voice;

/**
 * Marks a screen that takes voice input; BaseScreen is one.
 */
public interface VoiceListener {
}
