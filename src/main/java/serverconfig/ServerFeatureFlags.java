package serverconfig;

import brut.gmm.Preferences;

import proto.ProtoMessage;

import proto.descriptors.MessageDescriptors;

/**
 * Holds the server-controlled flags; each field is volatile so other threads see the latest write
 * without locking.
 */
public final class ServerFeatureFlags {

    /**
     * {@code true} if voice search is enabled; {@code false} if not
     */
    private volatile boolean voiceSearchEnabled;

    /**
     * {@code true} if offline mode is enabled; {@code false} if not.
     */
    private volatile boolean offlineEnabled;

    /**
     * {@code true} if buzz is enabled; {@code false} if not
     */
    private volatile boolean buzzEnabled;

    private volatile boolean hotwordEnabled;

    /**
     * {@code true} if TTS is enabled
     */
    private volatile boolean ttsEnabled;

    /**
     * {@code true} if dictation is enabled
     */
    private volatile boolean dictationEnabled;

    /**
     * {@code true} if bluetooth is enabled
     */
    private volatile boolean bluetoothEnabled;

    /**
     * {@code true} if web search is enabled
     */
    private volatile boolean webSearchEnabled;

    /**
     * {@code true} if recording should be turned on.
     */
    private volatile boolean recordingEnabled;

    /**
     * The flags that NavSettings reads: a general feature flag, maps features, navigation,
     * location, and location history, sharing and reporting.
     */
    private volatile boolean featureEnabled;

    private volatile boolean mapsFeatureEnabled;

    private volatile boolean navEnabled;

    private volatile boolean locationEnabled;

    private volatile boolean locationHistoryEnabled;

    private volatile boolean locationSharingEnabled;

    private volatile boolean locationReportingEnabled;

    /**
     * The flags NavSettings reads for the map app (fields 17 to 23): auto update, traffic, the
     * underground layer, automatic sign-in, sync, the starred items refresh and the call row.
     */
    private volatile boolean autoUpdateEnabled;

    private volatile boolean trafficAvailable;

    private volatile boolean undergroundLayerEnabled;

    private volatile boolean autoSignInEnabled;

    private volatile boolean syncAllowed;

    private volatile boolean starredRefreshEnabled;

    private volatile boolean placeCallEnabled;

    /**
     * Creates a collection of parameters read from a message.
     *
     * @param params the message with parameters
     */
    protected ServerFeatureFlags(ProtoMessage params) {
        // Message fields 1 to 23 map to the flags in declaration order; updateFrom uses the same
        // numbering.
        voiceSearchEnabled = params.getBool(1);
        offlineEnabled = params.getBool(2);
        buzzEnabled = params.getBool(3);
        hotwordEnabled = params.getBool(4);
        ttsEnabled = params.getBool(5);
        dictationEnabled = params.getBool(6);
        bluetoothEnabled = params.getBool(7);
        webSearchEnabled = params.getBool(8);
        recordingEnabled = params.getBool(9);
        featureEnabled = params.getBool(10);
        mapsFeatureEnabled = params.getBool(11);
        navEnabled = params.getBool(12);
        locationEnabled = params.getBool(13);
        locationHistoryEnabled = params.getBool(14);
        locationSharingEnabled = params.getBool(15);
        locationReportingEnabled = params.getBool(16);
        autoUpdateEnabled = params.getBool(17);
        trafficAvailable = params.getBool(18);
        undergroundLayerEnabled = params.getBool(19);
        autoSignInEnabled = params.getBool(20);
        syncAllowed = params.getBool(21);
        starredRefreshEnabled = params.getBool(22);
        placeCallEnabled = params.getBool(23);
    }

    /**
     * Builds a default feature-flag configuration message. The message is not
     * preset.
     *
     * @return a message with parameters initialized to default values
     */
    public static ProtoMessage buildDefaults() {
        // Returns an empty message, so default flags are whatever getBool yields for unset fields.
        ProtoMessage params = new ProtoMessage(
                MessageDescriptors.featureFlagsMessage);
        return params;
    }

    /**
     * Updates the parameters from feature flags contained in {@code params}.
     * Parameters are and-ed with the received ones.
     *
     * @param params the feature flags to read parameters from
     */
    public void updateFrom(ProtoMessage params) {
        // A flag stays true only while every update also sets it; once false it cannot become true
        // again on this instance, only through a new one.
        voiceSearchEnabled = voiceSearchEnabled && params.getBool(1);
        offlineEnabled = offlineEnabled && params.getBool(2);
        buzzEnabled = buzzEnabled && params.getBool(3);
        hotwordEnabled = hotwordEnabled && params.getBool(4);
        ttsEnabled = ttsEnabled && params.getBool(5);
        dictationEnabled = dictationEnabled && params.getBool(6);
        bluetoothEnabled = bluetoothEnabled && params.getBool(7);
        webSearchEnabled = webSearchEnabled && params.getBool(8);
        recordingEnabled = recordingEnabled && params.getBool(9);
        featureEnabled = featureEnabled && params.getBool(10);
        mapsFeatureEnabled = mapsFeatureEnabled && params.getBool(11);
        navEnabled = navEnabled && params.getBool(12);
        locationEnabled = locationEnabled && params.getBool(13);
        locationHistoryEnabled = locationHistoryEnabled && params.getBool(14);
        locationSharingEnabled = locationSharingEnabled && params.getBool(15);
        locationReportingEnabled = locationReportingEnabled && params.getBool(16);
        autoUpdateEnabled = autoUpdateEnabled && params.getBool(17);
        trafficAvailable = trafficAvailable && params.getBool(18);
        undergroundLayerEnabled = undergroundLayerEnabled && params.getBool(19);
        autoSignInEnabled = autoSignInEnabled && params.getBool(20);
        syncAllowed = syncAllowed && params.getBool(21);
        starredRefreshEnabled = starredRefreshEnabled && params.getBool(22);
        placeCallEnabled = placeCallEnabled && params.getBool(23);
    }

    public boolean isVoiceSearchEnabled() {
        return voiceSearchEnabled;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public boolean isBuzzEnabled() {
        // The local force preference can only turn buzz on; when it is off the server value is
        // returned.
        boolean forcedBuzz = Preferences.isBuzzForceEnabled();
        return forcedBuzz == false ? this.buzzEnabled : forcedBuzz;
    }

    public boolean isTtsEnabled() {
        return ttsEnabled;
    }

    public boolean isDictationEnabled() {
        return dictationEnabled;
    }

    public boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public boolean isMapsFeatureEnabled() {
        return mapsFeatureEnabled;
    }

    public boolean isNavEnabled() {
        return navEnabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public boolean isLocationHistoryEnabled() {
        return locationHistoryEnabled;
    }

    public boolean isLocationSharingEnabled() {
        return locationSharingEnabled;
    }

    public boolean isLocationReportingEnabled() {
        return locationReportingEnabled;
    }

    public boolean isAutoUpdateEnabled() {
        return autoUpdateEnabled;
    }

    public boolean isTrafficAvailable() {
        return trafficAvailable;
    }

    public boolean isUndergroundLayerEnabled() {
        return undergroundLayerEnabled;
    }

    public boolean isAutoSignInEnabled() {
        return autoSignInEnabled;
    }

    public boolean isSyncAllowed() {
        return syncAllowed;
    }

    public boolean isStarredRefreshEnabled() {
        return starredRefreshEnabled;
    }

    public boolean isPlaceCallEnabled() {
        return placeCallEnabled;
    }
}
