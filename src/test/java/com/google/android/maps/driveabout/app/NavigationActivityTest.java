package com.google.android.maps.driveabout.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import standin.MapServer;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
  private MapServer server;

  @After
  public void stopServer() {
    if (server != null) {
      server.stop();
    }
  }

  @Test
  public void explore() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    server = new MapServer(MapServer.defaultData()).start(0);
    app.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", server.getUrl()).commit();
    SettingsActivity.setBooleanPreference(app, "Show Disclaimer", false);
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=52.359998,4.885219"));
    intent.setPackage(app.getPackageName());
    ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
    NavigationActivity activity = controller.get();
    ServiceController<NavigationService> service = Robolectric.buildService(NavigationService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NavigationService.class), service.get().onBind(null));
    View root = activity.getWindow().getDecorView();
    root.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
    Intent started = shadowOf(app).getNextStartedService();
    System.out.println("started service " + started);
    service.withIntent(started).create().startCommand(0, 1);
    ShadowLooper.idleMainLooper();
    for (int i = 0; i < 20; i++) { Thread.sleep(200); ShadowLooper.idleMainLooper(); }
    printTexts(activity.getWindow().getDecorView());
    double[][] track = {{52.379189, 4.899431}, {52.378, 4.898}, {52.376, 4.896}, {52.372, 4.893}};
    for (double[] p : track) {
      Location fix = new Location(LocationManager.GPS_PROVIDER);
      fix.setLatitude(p[0]); fix.setLongitude(p[1]); fix.setTime(System.currentTimeMillis()); fix.setAccuracy(5);
      fix.setSpeed(10); fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
      shadowOf(lm).simulateLocation(fix);
      for (int i = 0; i < 10; i++) { Thread.sleep(200); ShadowLooper.idleMainLooper(); }
      net.RequestQueue q = net.RequestQueue.getInstance(); System.out.println("---- fix " + p[0] + " url " + q.getServerUrl() + " count " + q.getRequestCount() + " pending " + q.hasPending() + " loc " + service.get().uiController.getLastLocation() + " step " + service.get().uiController.hasCurrentStep());
      printTexts(activity.getWindow().getDecorView());
    }
  }

  private static void printTexts(View view) {
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
      System.out.println("text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
