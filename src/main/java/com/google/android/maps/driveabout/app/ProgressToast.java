/*
 * Shows a toast holding a progress bar and a status icon; the view is inflated on the first call
 * and reused after.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

public class ProgressToast extends Toast {

  private final Context context;

  public ProgressToast(Context context) {
    super(context);
    this.context = context;
  }

  public void showProgress(int progress, int max, int mode) {
    // The AND leaves CENTER_HORIZONTAL only, so the toast is centered horizontally and pinned to
    // the top.
    setGravity((Gravity.CENTER_HORIZONTAL & Gravity.FILL_HORIZONTAL)
        | Gravity.TOP, 0,
          context.getResources().getDimensionPixelOffset(R.dimen.progress_toast_offset));
    View view = getView();
    if (view == null) {
      view = LayoutInflater.from(context)
          .inflate(R.layout.progress_toast, null);
      setView(view);
    }
    int imageId = R.drawable.progress_toast_active;
    // Modes 0 and 1 reset the bar to 0 with the empty or paused icon; other modes keep progress
    // and the active icon.
    switch (mode) {
      case 0:
        progress = 0;
        imageId = R.drawable.progress_toast_empty;
        break;
      case 1:
        progress = 0;
        imageId = R.drawable.progress_toast_paused;
        break;
    }
    ProgressBar bar = (ProgressBar) view.findViewById(R.id.progress_toast_bar);
    bar.setMax(max);
    // A negative progress, such as -5, shows as 0.
    bar.setProgress(Math.max(0, progress));
    ImageView icon = (ImageView) view.findViewById(R.id.progress_toast_icon);
    icon.setImageResource(imageId);
    show();
  }
}
