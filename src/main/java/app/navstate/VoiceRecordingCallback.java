/*
 * Defers a voice recording until the current spoken alert finishes, then records into the stored
 * file with the same mail callback the muted path uses.
 */
package app.navstate;

import java.io.File;

import app.speech.AlertListener;
import app.speech.SoundAlert;

import com.google.android.maps.driveabout.app.RecordingController;
import com.google.android.maps.driveabout.app.RouteRequest;

class VoiceRecordingCallback implements AlertListener {

  final NavigationState owner;
  final File file;
  final RouteRequest request;

  VoiceRecordingCallback(NavigationState owner, File file, RouteRequest request) {
    this.owner = owner;
    this.file = file;
    this.request = request;
  }

  @Override
  public void onAlertFinished(SoundAlert unused) {
    // Any finished alert starts the recording; the alert passed in is not inspected.
    new RecordingController(owner.navigationPanel).startRecording(file,
        new RmiMailCallback(owner, request));
  }
}
