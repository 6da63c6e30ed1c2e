package app.consent;

/**
 * Whether the location status screens may poll the server: while location reporting is on (the
 * stored privacy setting is not opted out).
 */
class StatusFlags {

    private StatusFlags() {
    }

    static boolean isEnabled() {
        return !LocationReporterPrivacy.isOptedOut();
    }
}
