/*
 * Runs one voice recording into a file under a countdown. startRecording sets the output, shows
 * the recording display, prepares and starts the recorder, and starts the countdown;
 * updateProgress and stopRecording are the entry points a countdown timer calls on each tick and
 * at the end. stopRecording plays a tone, releases the recorder, hides the display and reports
 * success to the callback.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.media.ToneGenerator;

import java.io.File;
import java.io.IOException;

import app.diagnostics.MapsLog;

public class RecordingController {

  private final NavigationView2 display;
  private final TonePlayer tonePlayer;
  NavigationStateHandler countdown;
  private Recorder recorder;
  RecordingCallback callback;
  /**
   * Set on the first start and never cleared in this class, so a second startRecording on the same
   * controller throws.
   */
  private boolean recording;
  private File outputFile;
  private final DialogInterface.OnClickListener clickListener = new DialogOkListener(this);
  private final DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);

  public RecordingController(NavigationView2 display) {
    this(display, RecordingController.createRecorder(), RecordingController.createTonePlayer(), null);

    // The countdown gets 15000 ms with 100 ms steps; updateProgress assumes the same 15000 ms
    // total.
    this.countdown = createCountdown(15000L, 100L);

  }

  RecordingController(NavigationView2 display, Recorder recorder, TonePlayer tonePlayer,  NavigationStateHandler countdown) {
    this.display = display;
    this.recorder = recorder;
    this.tonePlayer = tonePlayer;
    this.countdown = countdown;

    this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    this.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

  }

  private NavigationStateHandler createCountdown(long millisInFuture, long countdownInterval) {
    return new CountdownTask(this, millisInFuture, countdownInterval);
  }

  void release(boolean cancelled) {
    if (recorder != null) {
      recorder.stop();
      recorder.release();
      recorder = null;
    }
    // A cancelled recording's file is deleted; a finished one is kept.
    if (cancelled) {
      outputFile.delete();
    }
  }

  private static Recorder createRecorder() {
    return new AudioRecorder();
  }

  private static TonePlayer createTonePlayer() {
    return new ToneGeneratorPlayer();
  }

  void stopRecording() {
    tonePlayer.playTone(ToneGenerator.TONE_PROP_BEEP2);
    release(false);
    display.dismissRecording(false);

    // The callback is cleared after it is called, so success is reported at most once per start.
    if (callback != null) {
      callback.onRecordingDone(false);
      callback = null;
    }

  }

  void updateProgress(long millisUntilFinished) {

    // update the progress bar
    float count = (float) recorder.getMaxAmplitude();
    // Amplitude is scaled against 20000 and capped at 1: 10000 gives 0.5, and 30000 gives 1.0.
    float ratio = (count / 20000.0f);
    float progress = (ratio > 1.0f) ? 1.0f : ratio;

    // elapsed time in tenths of a second
    int elapsedTime = 15000 - (int) millisUntilFinished;
    // With 12340 ms left, elapsed is 2660 ms, which gives 26 tenths.
    int elapsedTenths = (int) (elapsedTime * 10 / 1000.0f);

    display.setRecordingLevel(elapsedTenths, progress);
  }

  public void startRecording(File file,RecordingCallback callback) {
    if (recording == true) {
      throw new IllegalStateException("A recording was already started.");
    }
    recording = true;
    recorder.setOutputFile(file.getPath());
    outputFile = file;
    this.callback = callback;
    display.showRecording(151, this.clickListener, this.cancelListener);

    try {
      recorder.prepare();
    } catch (IOException ioException) {
      // If prepare fails, the recorder is reset, released and dropped, the display is closed and
      // the callback is told of the failure; nothing is started.
      MapsLog.logException(
          "Could not record to: " + file.getPath(), ioException);
      recorder.reset();
      recorder.release();
      recorder = null;
      display.dismissRecording(false);
      if (this.callback != null) {
        this.callback.onRecordingDone(true);
        this.callback = null;
      }
      return;
    }
    tonePlayer.playTone(ToneGenerator.TONE_PROP_BEEP);

    recorder.start();

    countdown.onStart();

  }

}
