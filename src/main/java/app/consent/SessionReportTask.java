/*
 * Once the inherited session info request finishes, removes owner.report's entry from owner.list
 * by its time, refreshes the navigator and shows a looked-up message.
 */
package app.consent;

import app.directions.StringLookup;

class SessionReportTask extends SessionInfoRequest {

    final OpenCallback owner;

    SessionReportTask(OpenCallback owner, ReportInfo source) {
        super(source);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        // Runs without checking the reply code, which the parent's parseFrom does not keep.
        owner.list.removeById(owner.report.getTime());
        owner.host.navigator.refresh();
        owner.host.navigator.showMessage(StringLookup.lookup(32));
    }
}
