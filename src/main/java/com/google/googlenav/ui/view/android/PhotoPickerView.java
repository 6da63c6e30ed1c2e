/*
 * Dialog listing photo sources that starts the camera or the gallery picker for the chosen entry.
 * Both launches read the size value of the controller's ValueNode: when it is 0 the camera saves
 * to a fixed file on external storage and the gallery returns the picked content uncropped,
 * otherwise the gallery request asks for a square crop of that size. Results come back through the
 * shared ActivityResultRouter, where the constructor registers listeners for request codes 1 and 2
 * and dismiss cancels both.
 */
package com.google.googlenav.ui.view.android;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.googlenav.android.ActivityResultListener;
import com.google.googlenav.android.ActivityResultRouter;
import com.google.googlenav.android.BaseMapsActivity;

import app.map.TextLabel;
import model.ValueNode;

import java.io.File;

/**
 * Dialog for selecting and picking photos.
 */
public class PhotoPickerView extends ListDialog {

  /** The result handler for rerouting activities. */
  final ActivityResultRouter resultRegistry = ActivityResultRouter.getInstance();

  final ContentResolver contentResolver;

  /** Used for saving photos */
  static final String photoPath = Environment.getExternalStorageDirectory() + "/tmpGmmPhoto.jpg";

  public PhotoPickerView(BaseMapsActivity activity, MapsDialogFactory host) {
    super(activity, host);
    resultRegistry.registerRequest(1,
        new CropResultListener(this));
    resultRegistry.registerRequest(2,
        new ImagePickResultHandler(this));
    contentResolver = activity.getContentResolver();
  }

  private void launchCamera() {
    final Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);

    final int width = setupButtons().size;

    if (width == 0) {
      intent.putExtra(
          android.provider.MediaStore.EXTRA_OUTPUT,
          Uri.fromFile(new File(photoPath)));
    }

    // With size 0 the photo is read from photoPath by ImagePickResultHandler's file branch;
    // otherwise CropResultListener receives the result.
    ActivityResultListener croppingReceiver = width == 0 ?
        new ImagePickResultHandler(this) : new CropResultListener(this);
    ActivityResultRouter.getInstance().startRequest(intent, croppingReceiver);
  }

  private void launchGalleryPicker() {
    final int width = setupButtons().size;
    final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("image/*");

    // For a size of 120, the picker is asked for a 120 by 120 image with a 1:1 aspect, returned in
    // the result data.
    if (width != 0) {
      intent.putExtra("return-data", true);
      intent.putExtra("crop", "true");

      // make it output a square
      intent.putExtra("outputX", width);
      intent.putExtra("outputY", width);

      intent.putExtra("aspectX", 1);
      intent.putExtra("aspectY", 1);
    }

    resultRegistry.startRequest(intent, new ImagePickResultHandler(this));
  }

  @Override
  public void dismiss() {
    resultRegistry.cancelRequest(1);
    resultRegistry.cancelRequest(2);
    super.dismiss();
  }

  /**
   * Returns the current state model of this dialog.
   */
  protected ValueNode setupButtons() {
    return (ValueNode) controller.getItem();
  }

  @Override
  public void onItemClick(AdapterView list, View clickedItem, int position, long id) {
    final TextLabel item = (TextLabel) ((ListView) list).getAdapter().getItem(position);
    // Action 2 opens the camera and action 1 the gallery; any other action starts nothing, but
    // onAfterClick still runs.
    if (item.getAction() == 2) {
      launchCamera();
    } else if (item.getAction() == 1) {
      launchGalleryPicker();
    }
    onAfterClick();
  }
}
