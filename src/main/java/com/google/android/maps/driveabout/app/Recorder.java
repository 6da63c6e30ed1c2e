package com.google.android.maps.driveabout.app;

import java.io.IOException;

/**
 * The MediaRecorder calls that a recording makes.
 */
interface Recorder {

  public int getMaxAmplitude();

  /**
   * Sets the audio encoder.
   */
  public void setAudioEncoder(int encoder);

  public void setOutputFile(String path);

  /**
   * Preparing can fail with IOException; callers must handle it.
   */
  public void prepare()
      throws IOException;

  public void setAudioSource(int source);

  public void release();

  public void setOutputFormat(int format);

  public void reset();

  public void start();

  public void stop();
}
