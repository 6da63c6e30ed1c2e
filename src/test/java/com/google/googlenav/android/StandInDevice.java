package com.google.googlenav.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import standin.MapServer;

/** The device set-up the friend and widget tests share: the app pointed at a stand-in. */
public final class StandInDevice {
  private StandInDevice() {}

  /** The stand-in on a free port serving data, set as the app's server address. */
  public static MapServer start(Context context, File data) throws IOException {
    MapServer server = new MapServer(data).start(0);
    context.getSharedPreferences(platform.AndroidAppContext.PREFS_NAME, Context.MODE_PRIVATE)
        .edit().putString("ServerAddress", server.getUrl()).commit();
    return server;
  }

  /** As start, with the session made and the maps URL (kept for the process) repointed. */
  public static MapServer startSession(Context context, File data) throws IOException {
    MapServer server = start(context, data);
    GmmAppState.initializeStatics(context);
    GmmAppState.createServerSession(context);
    app.directions.NavSettings.getInstance().refreshMapsUrl();
    return server;
  }

  /** A copy of the stand-in's data file with each line passed through edit. */
  public static File editedData(UnaryOperator<String> edit) throws IOException {
    File data = File.createTempFile("places", ".txt");
    data.deleteOnExit();
    List<String> lines = new ArrayList<>();
    for (String line : Files.readAllLines(MapServer.defaultData().toPath())) {
      lines.add(edit.apply(line));
    }
    Files.write(data.toPath(), lines);
    return data;
  }

  /** An account signed in earlier. */
  public static void signIn(Context context) {
    context.getSharedPreferences("login_helper", Context.MODE_PRIVATE).edit()
        .putString("auth_token", "token").commit();
  }

  /** Stops the stand-in; the next test's services make a queue for their own server. */
  public static void stop(MapServer server) {
    if (server != null) {
      server.stop();
    }
    net.RequestQueue.clearInstance();
  }

  /** The first list in a view's tree (a dialog's rows), or null. */
  public static ListView listIn(View view) {
    if (view instanceof ListView) {
      return (ListView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ListView list = listIn(((ViewGroup) view).getChildAt(i));
      if (list != null) {
        return list;
      }
    }
    return null;
  }
}
