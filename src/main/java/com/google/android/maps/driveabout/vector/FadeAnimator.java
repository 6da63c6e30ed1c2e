package com.google.android.maps.driveabout.vector;

public class FadeAnimator {

  private long startTime;

  public FadeAnimator() {
    startTime = 0;
  }
    
  /**
   * Returns intensity of this fade-in frame, where 65536 is full intensity.
   */
  public int computeFade(RenderContext context) {
    int intensity;
    
    // A startTime of 0 means not started. The first frame returns 0 and starts the clock.
    if (startTime == 0) {
      startTime = context.getFrameTimeMillis();
      intensity = 0;
      context.requestRender();
    } else {
      // Outside the animation window the frame is drawn at full intensity.
      int elapsed = (int) (context.getFrameTimeMillis() - startTime);
      // For example, elapsed 320 gives 320 << 7 = 40960. A redraw is requested on every frame
      // inside the window so the fade keeps advancing.
      if (elapsed < 0 || elapsed >= 768) {
        intensity = 0x10000;          // 2^16
      } else if (elapsed <= 640) {
        context.requestRender();
        intensity = (elapsed << 7);
      } else {
        context.requestRender();
        int scaled = 1280 - elapsed;
        intensity = (scaled << 7);
      }
    }

    return intensity;
  }
}
