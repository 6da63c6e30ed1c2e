/*
 * Ends the screen's loading state for a response, then appends the results decoded from the
 * message, or shows a fixed looked-up message when the message is null.
 */
package app.map;

/**
 * Calls the screen specific handler for a result.
 */
class AppendResultListener implements app.directions.ResponseHandler {

    final MapController screen;

    AppendResultListener(MapController screen) {
        this.screen = screen;
    }

    @Override
    public void handle(proto.ProtoMessage m) {
        screen.stopLoading();
        if (m != null) {
            screen.appendResults(app.directions.Panorama.fromProto(m));
        } else {
            screen.showMessage(app.directions.StringLookup.lookup(676));
        }
    }
}
