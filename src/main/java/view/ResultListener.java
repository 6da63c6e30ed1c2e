/*
 * Hands each lookup result the host accepts back to the host as a single Panorama built from the
 * message, with request code 10.
 */
package view;

import app.directions.Panorama;
import app.directions.ResponseHandler;
import proto.ProtoMessage;

class ResultListener implements ResponseHandler {
  final BaseNavigationScreen host;

  ResultListener(BaseNavigationScreen host) {
    this.host = host;
  }

  @Override
  public void handle(ProtoMessage result) {
    if (host.isAcceptable(result)) {
      host.dispatchRequest(new Panorama[] {Panorama.fromProto(result)},
          10);
    }
  }
}
