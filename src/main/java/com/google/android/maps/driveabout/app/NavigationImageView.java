/*
 * Shows the image for a route step, requested through RequestManager at the view's current pixel
 * size, with a message panel and progress bar for images that are missing, loading or failed. The
 * child layout is inflated lazily, on the first setStep or when the view is made visible. setStep
 * passes a changed step to updateStep, which clears the view, shows a not-available message, or
 * requests the image. When the response arrives, onImageLoaded posts a refresh to the UI thread,
 * and onSizeChanged drops the response and requests again at the new size.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.diagnostics.MapsLog;
import images.ImageListener;
import images.ImageResponse;
import tiles.RequestManager;
import app.navigation.RouteStep;

public class NavigationImageView extends RelativeLayout implements ImageListener {

  private TextView messageText;
  private ProgressBar progressBar;
  private ViewGroup messagePanel;
  
  private ImageSwitcher imageSwitcher;

  private View backdrop;

  /**
   * currentUrl is the last requested URL with its size parameters; response is its pending or
   * finished result, and null means a new request is needed.
   */
  private String currentUrl;
  private ImageResponse response;

  private boolean initialized = false;
  /**
   * Size of the last request, compared in onSizeChanged so that a layout pass at the same size
   * triggers no new request.
   */
  private int width;
  private int height;

  /**
   * The step currently shown; setStep compares it by reference and skips a step that has not
   * changed.
   */
  RouteStep step;

  public NavigationImageView(Context context) {
    super(context);
  }

  public NavigationImageView(Context context, AttributeSet x) {
    super(context, x);
  }

  private void clearImage() {
    imageSwitcher.setImageDrawable(null);
  }

  /**
   * Also hides the progress bar and dims the backdrop, leaving the view in a message state.
   */
  private void showMessage(int id) {
    messagePanel.setVisibility(View.VISIBLE);
    messageText.setText(id);
    progressBar.setVisibility(View.INVISIBLE);
    backdrop.setBackgroundColor(0x40000000); // Translucent black.
  }

  /**
   * initialized is set last; until then the switcher and message views are null, which is why
   * setStep and setVisibility inflate before touching them.
   */
  private void inflateLayout(final Context context) {
    LayoutInflater inflater = (LayoutInflater) context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.navigation_image_view, this, true);

    backdrop = findViewById(R.id.navigation_image_backdrop);
    imageSwitcher = (ImageSwitcher) findViewById(R.id.navigation_image);
    imageSwitcher.setFactory(new NavigationImageViewFactory(this));

    Animation fadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
    // A one-second fade in each direction cross-fades successive images.
    fadeIn.setDuration(1000);
    imageSwitcher.setInAnimation(fadeIn);

    Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
    fadeOut.setDuration(1000);
    imageSwitcher.setOutAnimation(fadeOut);

    messageText = (TextView) findViewById(R.id.image_message_text);
    progressBar = (ProgressBar) findViewById(R.id.image_message_progress);
    progressBar.setIndeterminate(true);
    messagePanel = (ViewGroup) findViewById(R.id.image_message_panel);

    initialized = true;
  }

  private void showImage(Bitmap bitmap) {
    imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
  }

  private void loadImage(String url, ImageListener listener, int w, int h) {
    // Example: "u?a=1" at 320 by 240 becomes "u?a=1&w=320&h=240".
    String scaledUrl = url + "&w=" + w + "&h=" + h;

    // Only request the image if the url has changed or there is no
    // pending or finished response yet.
    if (!scaledUrl.equals(currentUrl) || response == null) {

      width = w;
      height = h;
      currentUrl = scaledUrl;
      response =
          RequestManager.getInstance().load(scaledUrl, listener, true, true);
    }
  }

  /**
   * Three cases: a null step clears the image and hides panel and progress; a step without an
   * image URL shows the not-available message; otherwise the image is requested. In that last case
   * step is updated only when the request could be made, so a deferred retry leaves the old step
   * and setStep offers the new one again.
   */
  final void updateStep(RouteStep newStep, boolean retryImageLoad) {
    if (newStep == null) {
      if (step != null) {
        clearImage();
        response = null;
        step = null;
      }
      progressBar.setVisibility(View.INVISIBLE);
      messagePanel.setVisibility(View.INVISIBLE);
    } else if (newStep.getImageUrl() == null) {
      clearImage();
      showMessage(R.string.navigation_image_not_available);
      step = newStep;
    } else {
      boolean requested = requestImage(newStep, retryImageLoad);
      if (!requested) {
        return;
      }
      // A missing response or one of zero length counts as still loading, so the progress bar
      // shows.
      if (response == null || response.getLength() == 0) {
        imageSwitcher.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        messagePanel.setVisibility(View.INVISIBLE);
      } else {
        Bitmap bitmap = response.getBitmap();
        if (bitmap == null) {
          // Unable to load the image.  Just show the error
          // message.
          showMessage(R.string.navigation_image_not_loaded);
        } else {
          messagePanel.setVisibility(View.INVISIBLE);
          progressBar.setVisibility(View.INVISIBLE);
          showImage(bitmap);
        }
      }
      step = newStep;
    }
  }

  /**
   * With no laid-out size yet, it either retries on a later UI-thread turn through ImageStepTask
   * or gives up with the not-loaded message; it returns false in both cases so the caller keeps
   * its step.
   */
  private boolean requestImage(RouteStep newStep, boolean retryImageLoad) {
    if (getWidth() == 0 || getHeight() == 0) {
      if (retryImageLoad) {
        post(new ImageStepTask(this, newStep));
      } else {
        showMessage(R.string.navigation_image_not_loaded);
        MapsLog.logError("Unable to request navigation image since relayout failed to get view size");
      }
      return false;
    }
    loadImage(newStep.getImageUrl(), this, getWidth(), getHeight());
    return true;
  }

  public void setStep(RouteStep newStep) {
    if (!initialized) {
      // Inflate the sublayout lazily.
      inflateLayout(getContext());
    }

    // Plain black backdrop once the current response is complete; translucent while it loads or
    // before any request.
    if (response != null &&
        response.isComplete()) {
      backdrop.setBackgroundColor(Color.BLACK);
    } else {
      // Show a translucent black "mask" while the image is not yet
      // loaded.
      backdrop.setBackgroundColor(0x40000000);
    }

    if (newStep != step) {
      updateStep(newStep, true);
    }
  }

  /*
   * ImageListener implementation
   */

  /**
   * Called when an image request completes. The view is updated on the
   * UI thread by posting a task.
   */
  @Override
  public void onImageLoaded(ImageResponse response) {
    // The identity check ignores responses to earlier requests, since loadImage replaces response
    // for each new URL.
    if (response == this.response) {
      post(new ImageRefreshTask(this));
    }
  }

  /**
   * Requests the image again when the view size changes after an image
   * was requested.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Acts only after a request. An unchanged size returns early; otherwise the switcher resets
    // and the response is dropped, so the updateStep call for the same step makes loadImage
    // request again at the new size.
    if (initialized && response != null) {
      if (width == w && height == h) {
        return;
      }
      imageSwitcher.reset();
      response = null;
      backdrop.setBackgroundColor(Color.BLACK);
      updateStep(step, true);
    }
  }

  @Override
  public void setVisibility(int visibility) {
    // Inflate the sublayout the first time this view is made visible.
    if (!initialized && visibility == View.VISIBLE) {
      inflateLayout(getContext());
    }

    super.setVisibility(visibility);
  }
}
