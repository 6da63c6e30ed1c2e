package app.event;

import java.io.IOException;
import java.io.Writer;

/**
 * Event recording network statistics.
 */
public class NetworkStatsEvent extends Event {

    private final int numResponses;
    private final int bytesSent;
    private final int bytesReceived;
    private final long lastActiveTime;
    private final int networkSpeed;

    /**
     * @param numResponses
     *            Number of responses received
     * @param bytesSent
     *            Number of bytes sent
     * @param bytesReceived
     *            Number of bytes received
     * @param lastActiveTime
     *            Time when the network was last active
     * @param networkSpeed
     *            Network speed estimate
     */
    public NetworkStatsEvent(int numResponses,
                             int bytesSent,
                             int bytesReceived,
                             long lastActiveTime,
                             int networkSpeed) {
                               // Values are stored as given with no range check, so negative
                               // counts reach the log unchanged.
                               this.numResponses = numResponses;
                               this.bytesSent = bytesSent;
                               this.bytesReceived = bytesReceived;
                               this.lastActiveTime = lastActiveTime;
                               this.networkSpeed = networkSpeed;
    }

    @Override
    protected void writeContents(Writer w) throws IOException {
        // Every attribute is a number, so nothing is escaped. The element is self-closing and
        // carries no text content.
        w.write("<datarequest " +
                "type='networkStats' " +
                "numResponses='" + numResponses+"' " +
                "bytesSent='" + bytesSent + "' " +
                "bytesReceived='" + bytesReceived + "' " +
                "lastActiveTime='" + lastActiveTime + "' " +
                "networkSpeed='" + networkSpeed + "' " +
                "/>");

    }
}
