/*
 * Ends the screen's loading state, then hands the results decoded from the message to showResults,
 * or shows a fixed looked-up message when the message is null.
 */
package app.map;

/**
 * Calls the screen specific handler for a result.
 */
class ShowResultListener implements app.directions.ResponseHandler {

    final MapController screen;

    ShowResultListener(MapController screen) {
        this.screen = screen;
    }

    @Override
    public void handle(proto.ProtoMessage m) {
        screen.stopLoading();
        if (m != null) {
            screen.showResults(app.directions.Panorama.fromProto(m));
        } else {
            screen.showMessage(app.directions.StringLookup.lookup(676));
        }
    }
}
