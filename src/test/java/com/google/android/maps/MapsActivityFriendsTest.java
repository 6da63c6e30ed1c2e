package com.google.android.maps;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import java.io.File;
import java.io.IOException;
import brut.googlemaps.R;
import com.google.googlenav.android.StandInDevice;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

/** The friends on the map, as a latitude: link opens them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsActivityFriendsTest.DialogTabHost.class)
public class MapsActivityFriendsTest {
  /**
   * Robolectric's TabHost finds its tab strip only in an activity's window; the friends list is a
   * dialog whose TabHost holds its own (android.R.id.tabs), as on a device.
   */
  @Implements(TabHost.class)
  public static class DialogTabHost extends ShadowTabHost {
    @RealObject TabHost host;

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
      return host.findViewById(android.R.id.tabs);
    }
  }

  /** The stand-in, its friends' fixes ten minutes old. */
  @Rule
  public final MapsActivitySearchTest.StandIn standIn = new MapsActivitySearchTest.StandIn() {
    @Override
    File data() throws IOException {
      return StandInDevice.editedData(line -> line.replaceAll("^(friend\t.*\t)\\d+$",
          "$1" + (System.currentTimeMillis() - 600000)));
    }
  };

  @Before
  public void signIn() {
    StandInDevice.signIn(RuntimeEnvironment.getApplication());
  }

  /** The rows of the friends list shown last (the one page of its TabHost), once it lists text. */
  private static String listed(String text) throws Exception {
    String rows = "";
    for (int i = 0; i < 50 && !rows.contains(text); i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      Dialog list = ShadowDialog.getLatestDialog();
      assertTrue(list.isShowing());
      ViewGroup content = list.findViewById(android.R.id.content);
      ListView view = ((TabHost) content.getChildAt(0)).getCurrentView().findViewById(R.id.list);
      rows = "";
      for (int j = 0; j < view.getCount(); j++) {
        rows += view.getItemAtPosition(j) + "\n";
      }
    }
    return rows;
  }

  @Test
  public void theListFromALatitudeLinkShowsTheFriendsWithWhereAndWhen() throws Exception {
    MapsActivitySearchTest.start(
        new Intent(Intent.ACTION_VIEW, Uri.parse("latitude://latitude/list")));
    String rows = listed("Carla Smit");
    // Each friend of the stand-in's data with the place nearest the fix and the fix's age.
    assertTrue(rows, rows.matches("(?s).*Anna de Vries[^\n]*Cafe de Jaren[^\n]*10 minutes ago.*"));
    assertTrue(rows, rows.matches("(?s).*Bram Jansen[^\n]*Rijksmuseum[^\n]*10 minutes ago.*"));
    assertTrue(rows, rows.matches("(?s).*Carla Smit[^\n]*Centraal Station[^\n]*10 minutes ago.*"));
  }
}
