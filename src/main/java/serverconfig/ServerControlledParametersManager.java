package serverconfig;

import net.RequestQueue;

import R.AppContext;

import app.directions.NavSettings;

import app.map.CommandMenu;

import java.io.IOException;

import proto.ProtoMessage;

import proto.descriptors.MessageDescriptors;

import startup.FeatureFlags;

/**
 * This class manages feature flags that are controlled by the server.
 */
public final class ServerControlledParametersManager {

    /**
     * Per-user data that is stored in the local storage in a form of protobuf.
     */
    static volatile ProtoMessage data;

    /**
     * A user's feature flags.
     */
    private static volatile ServerFeatureFlags parameters;

    /**
     * A user's voice settings.
     */
    private static volatile SpeechSettings voiceSettings;

    /**
     * A list of voice search languages applicable for a user.
     */
    private static volatile VoiceSearchLanguages languages;

    /**
     * Listens for update changes.
     */
    private static CommandMenu listener;
    static {
        // Without the flag, parameters and languages stay null until initialize applies stored or
        // default entries.
        setListener(null);
        if (FeatureFlags.isEnabled()) {
            parameters = new ServerFeatureFlags(ServerFeatureFlags
                    .buildDefaults());
            languages = new VoiceSearchLanguages(
                    VoiceSearchLanguages.buildDefaultMessage());
        }
    }

    /**
     * Constructor made private to prevent instantiation.
     */
    private ServerControlledParametersManager() {
        // Empty.
    }

    /**
     * Reads stored data. If there is none or it cannot be read, creates
     * default data.
     */
    private static ProtoMessage readData(String storageKey) {
        // Missing data or an IOException falls back to defaults; the defaults are not written to
        // storage here.
        try {
            byte[] stored = AppContext.instance().storage().read(storageKey);
            if (stored != null) {
                ProtoMessage message = new ProtoMessage(
                        MessageDescriptors.rootMessage);
                message.parse(stored);
                return message;
            }
        }
        catch (IOException e) {
            // Nothing to do.
        }
        return createDefaultData();
    }

    /**
     * Returns the user's feature flags.
     *
     * @return the flags
     */
    public static ServerFeatureFlags getParameters() {
        return parameters;
    }

    /**
     * Initializes the manager from the locally stored data and queues a
     * request for updated parameters.
     *
     * @param queue a queue to add update request to
     */
    public static synchronized void initialize(RequestQueue queue) {
        // Synchronized, and initializeFromStorage acts only while data is null, so only the first
        // call reads storage and queues a request.
        initializeFromStorage(queue, "ServerControlledParametersManager.data");
    }

    /**
     * Internal initializer allowing to use a non-default storage key/name.
     *
     * @param storageKey The name under which the data is to be saved.
     */
    private static void initializeFromStorage(RequestQueue queue,
            String storageKey) {
        if (data == null) {
            data = readData(storageKey);
            // Entries are applied in stored order. Feature flags already built in the static block
            // are and-ed with the stored ones, not replaced.
            int count = data.count(1);
            for (int i = 0; i < count; i++) {
                ProtoMessage entry = data.getRepeated(1, i);
                applyUpdate(entry);
            }
            // A null queue loads local data only; no update is requested.
            if (queue != null) {
                queue.add(new ServerParamsUpdate(storageKey));
            }
        }
    }

    /**
     * Sets the listener notified when the user's feature flags update.
     *
     * @param l the listener to set
     */
    public static void setListener(CommandMenu l) {
        listener = l;
    }

    /**
     * Saves per-user data persistently.
     *
     * @param data the data to save
     */
    protected static boolean saveData(ProtoMessage data, String storageKey) {
        // Returns false when the write throws an IOException; the in-memory data is left as is.
        boolean success = false;
        try {
            byte[] buffer = data.toByteArray();
            AppContext.instance().storage().write(buffer, storageKey);
            success = true;

        }
        catch (IOException e) {
            // Nothing to do.
        }
        return success;
    }

    public static SpeechSettings getVoiceSettings() {
        return voiceSettings;
    }

    public static VoiceSearchLanguages getLanguages() {
        return languages;
    }

    /**
     * Applies an update. For feature flags, parameters are read from
     * {@code message} and and-ed with the existing ones.
     *
     * @param message the container with an update
     * @return {@code true} if update is successful; {@code false} otherwise.
     */
    static boolean applyUpdate(ProtoMessage message) {
        // Field 1 selects the entry type and its payload field must be present; otherwise nothing
        // changes and false is returned. Unknown types also return false.
        switch (message.getInt(1)) {
        case 2: // feature flags
            if (message.hasField(4)) {
                ProtoMessage flags = message.getMessage(4);
                // Later updates can only clear flags. Only the first flags, when none exist yet,
                // are taken as they are, and that first assignment does not notify the listener.
                if (parameters != null) {
                    parameters.updateFrom(flags);
                    notifyListener();
                }
                else {
                    parameters = new ServerFeatureFlags(flags);
                }
            }
            else {
                return false;
            }
            break;

        case 3: // speech settings
            if (message.hasField(5)) {
                ProtoMessage settings = message.getMessage(5);
                voiceSettings = new SpeechSettings(settings);
                // NavSettings is refreshed after every new speech settings.
                NavSettings.getInstance().refreshMapsUrl();
            }
            else {
                return false;
            }
            break;
        case 4: // voice search languages
            if (message.hasField(6)) {
                ProtoMessage languages = message.getMessage(6);
                ServerControlledParametersManager.languages = new VoiceSearchLanguages(
                        languages);
            }
            else {
                return false;
            }
            break;
        default:
            return false;
        }
        return true;
    }

    /**
     * Builds a default data for when user has nothing loaded from the storage
     * and it's loading for the first time.
     *
     * @return a message with default parameters
     */
    static ProtoMessage createDefaultData() {
        // Entry order: feature flags, then languages only when NavSettings has an options store,
        // then speech settings.
        ProtoMessage data = new ProtoMessage(MessageDescriptors.rootMessage);
        ProtoMessage entry = new ProtoMessage(MessageDescriptors.entryMessage);
        entry.setInt(1, 2);
        entry.setMessage(4, ServerFeatureFlags.buildDefaults());
        data.addRepeated(1, entry);
        if (NavSettings.getInstance().hasOptionsStore()) {
            entry = new ProtoMessage(MessageDescriptors.entryMessage);
            entry.setInt(1, 4);
            entry.setMessage(6, VoiceSearchLanguages.buildDefaultMessage());
            data.addRepeated(1, entry);
        }
        entry = new ProtoMessage(MessageDescriptors.entryMessage);
        entry.setInt(1, 3);
        entry.setMessage(5, SpeechSettings.buildDefault());
        data.addRepeated(1, entry);

        return data;
    }

    /**
     * Looks for an entry with param id equal to the id of {@code entry} and
     * replaces it, added if missing.
     *
     * @param entry the entry to replace
     */
    static void replaceEntry(ProtoMessage entry) {
        // Requires data to be initialized. Only the first entry of the same type is removed and
        // the new entry is always appended, so a replaced type moves to the end.
        int paramId = entry.getInt(1);
        int count = data.count(1);
        for (int i = 0; i < count; i++) {
            ProtoMessage e = data.getRepeated(1, i);
            if (paramId == e.getInt(1)) {
                data.removeRepeated(1, i);
                break;
            }
        }
        data.addRepeated(1, entry);
    }

    /**
     * Notifies the listener about update changes.
     */
    private static void notifyListener() {
        if (listener != null) {
            listener.invalidate();
        }
    }
}
