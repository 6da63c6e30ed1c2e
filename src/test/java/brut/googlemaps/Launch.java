package brut.googlemaps;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Android's part for the component named by -Dlaunch (a class name), with the
 * optional -Ddata URI and -Daction; -Dserver=<url> sets the "ServerAddress" setting (where requests
 * are posted) first. An activity is started through its intent, then its window is
 * saved to target/launch.png and its texts are printed; a service gets its start intent; a receiver
 * gets a broadcast of the action; a provider is queried and its rows printed. Without -Dlaunch the
 * manifest's launcher activity starts. An activity's window is drawn once, and again as the
 * request queue's replies come, until the queue stays idle (at most 3 s).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String name = System.getProperty("launch", "");
    String data = System.getProperty("data");
    String server = System.getProperty("server");
    if (server != null) {
      // -Dserver=<url>: the "ServerAddress" setting, which requests are posted to.
      context.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
          .edit().putString("ServerAddress", server).commit();
    }
    Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
    if (name.isEmpty()) {
      intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
      java.util.List<android.content.pm.ResolveInfo> found =
          context.getPackageManager().queryIntentActivities(intent, 0);
      if (found.isEmpty()) {
        System.out.println("The manifest has no launcher activity yet: name one with -Dlaunch");
        return;
      }
      name = found.get(0).activityInfo.name;
    }
    Class<?> type = Class.forName(name);
    intent.setClassName(context, name);
    if (data != null) {
      intent.setData(Uri.parse(data));
    }
    if (Activity.class.isAssignableFrom(type)) {
      Activity activity =
          Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
      View root = activity.getWindow().getDecorView();
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()),
          Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
      // The first frame asks for what the screen shows (the map's tiles); the screen is drawn
      // again as the replies come, as a device redraws, until the request queue stays idle (at
      // most 3 s): a frame after a reply asks for what is still missing.
      root.draw(new Canvas(bitmap));
      settle(root, bitmap);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      printTexts(root);
      Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
      System.out.println("finishing " + activity.isFinishing() + ", started " + next);
    } else if (Service.class.isAssignableFrom(type)) {
      Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
      System.out.println("service started " + name);
    } else if (BroadcastReceiver.class.isAssignableFrom(type)) {
      context.sendBroadcast(intent.setComponent(null).setPackage(context.getPackageName()));
      ShadowLooper.idleMainLooper();
      System.out.println("broadcast " + intent);
    } else if (ContentProvider.class.isAssignableFrom(type)) {
      if (data == null) {
        ProviderInfo info = context.getPackageManager().getProviderInfo(
            new android.content.ComponentName(context, name), 0);
        data = "content://" + info.authority;
      }
      try (Cursor rows = context.getContentResolver().query(Uri.parse(data), null, null, null,
          null)) {
        if (rows == null) {
          System.out.println("no cursor for " + data + " (give the provider's path with -Ddata)");
          return;
        }
        System.out.println(String.join("\t", rows.getColumnNames()));
        while (rows.moveToNext()) {
          StringBuilder row = new StringBuilder();
          for (int i = 0; i < rows.getColumnCount(); i++) {
            row.append(i == 0 ? "" : "\t").append(rows.getString(i));
          }
          System.out.println(row);
        }
      }
    }
  }

  /** Runs the main looper until the request queue is idle, at most 3 s. */
  private static void settle(View root, Bitmap bitmap) throws InterruptedException {
    net.RequestQueue queue = net.RequestQueue.getInstance();
    long end = System.currentTimeMillis() + 3000;
    int idleFrames = 0;
    do {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
      root.draw(new Canvas(bitmap));
      idleFrames = queue == null || queue.isIdle() ? idleFrames + 1 : 0;
    } while (idleFrames < 3 && System.currentTimeMillis() < end);
  }

  private static void printTexts(View view) {
    if (view instanceof TextView && view.isShown()) {
      System.out.println("text: " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
