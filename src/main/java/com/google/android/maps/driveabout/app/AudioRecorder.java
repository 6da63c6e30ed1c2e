package com.google.android.maps.driveabout.app;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Forwards each Recorder call to one MediaRecorder. Callers must keep the recorder's order
 * (source, format, encoder, output file, prepare, start), or MediaRecorder throws
 * IllegalStateException.
 */
final class AudioRecorder implements Recorder {
  private final MediaRecorder recorder;

  public AudioRecorder() {
    recorder = new MediaRecorder();
  }

  @Override
  public int getMaxAmplitude() {
    return recorder.getMaxAmplitude();
  }

  @Override
  public void setAudioEncoder(int encoder) {
    recorder.setAudioEncoder(encoder);
  }

  @Override
  public void setOutputFile(String s) {
    recorder.setOutputFile(s);
  }

  @Override
  public void prepare() throws IOException {
    recorder.prepare();
  }

  @Override
  public void setAudioSource(int source) {
    recorder.setAudioSource(source);
  }

  @Override
  public void release() {
    // After release the recorder cannot be used again.
    recorder.release();
  }

  @Override
  public void setOutputFormat(int format) {
    recorder.setOutputFormat(format);
  }

  @Override
  public void reset() {
    recorder.reset();
  }

  @Override
  public void start() {
    recorder.start();
  }

  @Override
  public void stop() {
    recorder.stop();
  }

}
