package server;

import app.wifi.AccessPoint;
import cell.CellInfo;
import net.RequestQueue;

/**
 * A ReportPacket carrying the cell and the access points seen when it is made (the first access
 * point the current one). Running it sends it on the request queue.
 */
class ReportTask extends ReportPacket implements Runnable {

    ReportTask(int status, LocationProviderSet context, geo.E6Point position, int mode,
               String label, int mapVersion, boolean enabled, String payload) {
        super(position, mapVersion, mode, CellInfo.current(), AccessPoint.getAll(), context,
              label, status, enabled, payload);
    }

    @Override
    public void run() {
        RequestQueue.getInstance().enqueue(this);
    }
}
