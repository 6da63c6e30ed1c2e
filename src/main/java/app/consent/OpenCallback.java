/*
 * State listener for opening a report. On show it displays a lookup message, queues a
 * SessionReportTask for the report, and clears the host view's busy state. Hide and reset only
 * clear the busy state.
 */
package app.consent;

import app.directions.StringLookup;
import app.ui.StateListener;
import net.RequestQueue;

class OpenCallback implements StateListener {

   final HistoryController host;
   final ReportInfo report;
   final HistoryList list;

   OpenCallback(HistoryController host, ReportInfo report, HistoryList list) {
      this.host = host;
      this.report = report;
      this.list = list;
   }

   @Override
   public void show() {
      this.host.navigator.showMessage(StringLookup.lookup(60));
      RequestQueue.getInstance().enqueue(new SessionReportTask(this, this.report));
      // Busy is cleared right after queueing, not when the report task finishes.
      this.host.view.setBusy(false);

   }

   @Override
   public void hide() {
      this.host.view.setBusy(false);
   }

   @Override
   public void reset() {
      this.host.view.setBusy(false);
   }
}
