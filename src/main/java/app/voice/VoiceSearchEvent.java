package app.voice;

/**
 * Tells a configuration's listener (ListenerCallbacks.onResult) that a voice search has ended with
 * a result. The listeners here act on the fact alone and read nothing from it.
 */
public class VoiceSearchEvent {
}
