package com.google.android.maps.driveabout.app;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Forwards each StateController call to one MediaRecorder. Callers must keep the recorder's order
 * (source, format, encoder, output file, prepare, start), or MediaRecorder throws
 * IllegalStateException.
 */
final class AudioRecorder implements StateController {
  private final MediaRecorder recorder;

  public AudioRecorder() {
    recorder = new MediaRecorder();
  }

  @Override
  public int getCount() {
    return recorder.getMaxAmplitude();
  }

  @Override
  public void setIndex(int encoder) {
    recorder.setAudioEncoder(encoder);
  }

  @Override
  public void setName(String s) {
    recorder.setOutputFile(s);
  }

  @Override
  public void refresh() throws IOException {
    recorder.prepare();
  }

  @Override
  public void setLevel(int source) {
    recorder.setAudioSource(source);
  }

  @Override
  public void cancel() {
    // After release the recorder cannot be used again.
    recorder.release();
  }

  @Override
  public void setOffset(int format) {
    recorder.setOutputFormat(format);
  }

  @Override
  public void clear() {
    recorder.reset();
  }

  @Override
  public void show() {
    recorder.start();
  }

  @Override
  public void dismiss() {
    recorder.stop();
  }

}
