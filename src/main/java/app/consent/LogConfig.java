package app.consent;

/**
 * Whether the texts of the consent replies are written to the log (LogMessageSender). On unless
 * turned off; Log2 itself writes them only while it echoes to the system log.
 */
class LogConfig {

    static boolean enabled = true;

    private LogConfig() {
    }
}
