/*
 * Lab with id 24 that, while enabled, runs an orientation/shake motion recognizer and answers its
 * events by re-sending the last key to the map panel. enable must store the map controller and the
 * Android context before starting the recognizer, because gestureNotification reads both. disable
 * stops the recognizer before clearing the flag.
 */
package labs;

import android.content.Context;
import android.os.Vibrator;

import com.google.android.motiongesture.GestureEvent;
import com.google.android.motiongesture.MotionRecognizer;
import com.google.android.motiongesture.MotionRecognizerListener;
import com.google.googlenav.android.GmmAppState;

import app.directions.StringLookup;
import app.map.KeyBindings;
import app.map.MapController;
import app.map.UIHelper;

import R.Log2;

import graphics.Image;

import gesture.OrientationShakeRecognizer;

public class GestureLab extends AbstractLab implements MotionRecognizerListener {

  public static final GestureLab instance = new GestureLab();

  private MotionRecognizer recognizer;
  private MapController host;
  private Context context;

  public int getId() {
    return 24;
  }
  
  public void disable(MapController mapController) {
    stopRecognizer();
    super.disable(mapController);
  }

  public void enable(MapController mapController, boolean restore) {
    super.enable(mapController, restore);
    host = mapController;
    context = GmmAppState.getInstance().getAndroidState().getContext();
    startRecognizer();
  }

  public String getTitle() {
    return StringLookup.lookup(800);
  }

  public String getDescription() {
    return StringLookup.lookup(799);
  }

  public Image getIcon() {
    return UIHelper.getInstance().loadIcon("lab_unreleased");
  }

  public String getAuthor() {
    return "Alex B.";
  }

  public void startRecognizer() {
    // The null check makes repeated starts do nothing, so only one recognizer runs at a time.
    if (recognizer == null) {
      recognizer = new OrientationShakeRecognizer(context);
      recognizer.start(this);
    }
  }

  public void gestureNotification(GestureEvent e) {
    // Acts only on events with progress 0, and only while this lab and location are both enabled;
    // it then vibrates 200 ms and logs the id with action "u".
    if (e.getProgress() == 0
        && GestureLab.instance.isEnabled()
        && host.isLocationEnabled()) {
      host.getMapPanel().dispatchKey(KeyBindings.lastKey);
      Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(200);
      Log2.log((short) 71, "u", "" + GestureLab.instance.getId());
    }
  }

  public void stopRecognizer() {
    if (recognizer != null) {
      recognizer.stop();
      // Clearing the field lets a later startRecognizer build a new recognizer.
      recognizer = null;
    }
  }
}
