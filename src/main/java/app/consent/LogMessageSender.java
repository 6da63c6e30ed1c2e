/*
 * Forwards non-empty text to ConsentLog only while LogConfig.enabled is set.
 */
package app.consent;

import util.StringUtil;

class LogMessageSender {

    public void logMessage(String text) {
        if (LogConfig.enabled && !StringUtil.isEmpty(text)) {
            ConsentLog.getInstance().log(text);
        }
    }
}
