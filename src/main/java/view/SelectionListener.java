/*
 * Feeds list actions back to its navigation screen: a tap keeps the screen state and refreshes it,
 * and a selection stores the payload as the route session.
 */
package view;

import app.ui.ActionListener;
import app.ui.BinaryPayload;

class SelectionListener implements ActionListener {
  final BaseNavigationScreen host;

  SelectionListener(BaseNavigationScreen host) {
    this.host = host;
  }

  @Override
  public void onTap() {
    host.setKeepState(true);
    host.updateState();
  }

  @Override
  public void onSelect(BinaryPayload payload) {
    host.routeSession = payload;
  }
}
