package app.consent;

import app.directions.StringLookup;

class SessionReportTask extends SessionInfoRequest {

    final Lifecycle owner;

    SessionReportTask(Lifecycle owner, ReportInfo source) {
        super(source);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        // Runs after every response, whatever its code.
        owner.callback.onTimeout(owner.info.getTime());
        owner.context.navigator.refresh();
        owner.context.messages.show(StringLookup.lookup(32));
    }
}
