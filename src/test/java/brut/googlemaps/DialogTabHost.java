package brut.googlemaps;

import android.widget.TabHost;
import android.widget.TabWidget;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's TabHost, for every start (robolectric.properties' shadows): Robolectric's finds its tab
 * strip only in an activity's window; a TabHost in a dialog (the friends list) holds its own
 * (android.R.id.tabs), as on a device.
 */
@Implements(TabHost.class)
public class DialogTabHost extends ShadowTabHost {
  @RealObject TabHost host;

  @Implementation
  @Override
  protected TabWidget getTabWidget() {
    return host.findViewById(android.R.id.tabs);
  }
}
