/*
 * Turns the result of a picker activity into JPEG bytes and passes them to the owning dialog's
 * controller as event 10, or sends event 11 when reading fails. Three result shapes are handled: a
 * content URI, whose content is read whole; a bitmap in the extras under "data", which is
 * recompressed at quality 90; and no data at all, when the photo was written to the shared
 * temporary path and is read as is or downsampled if large. A result that is not RESULT_OK
 * dispatches nothing.
 */
package com.google.googlenav.ui.view.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.google.googlenav.android.ActivityResultListener;

import app.ui.BinaryPayload;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Handles an image returned from the Android gallery or camera picker.
 */
class ImagePickResultHandler implements ActivityResultListener {
  /** Parent dialog for common access. */
  final PhotoPickerView owner;
  
  ImagePickResultHandler(PhotoPickerView dialog) {
    this.owner = dialog;
  }
  
  /**
   * Matches the code under which PhotoPickerView registers this handler with the result router.
   */
  @Override
  public int getRequestCode() {
    return 2;
  }

  @Override
  public final void handleActivityResult(int requestCode, int resultCode,
      Intent data) {
    if (resultCode != Activity.RESULT_OK) {
      // Canceled
    } else if (data != null && 
        (data.getExtras() != null || data.getData() != null)) {
      // Handle an image that was returned with the result.
      byte[] photo = null;
      // When a result carries both a URI and extras, the URI is used.
      if (data.getData() != null) {
        try {
          // Got a URI instead of a thumbnail
          ParcelFileDescriptor fd = owner.contentResolver.
            openFileDescriptor(
            data.getData(), "r");
          // The descriptor is opened only to size the buffer and is closed before the stream is
          // read; readFully then fills exactly that many bytes or throws, which sends event 11.
          int length;
          try {
            length = (int) fd.getStatSize();
          } finally {
            fd.close();
          }
          photo = new byte[length];
          InputStream inputStream = owner.contentResolver.openInputStream(data.getData());
          try {
            new DataInputStream(inputStream).readFully(photo);
          } finally {
            inputStream.close();
          }
        } catch (Exception e) {
          owner.controller.dispatchEvent(11, -1, null);
          return;
        }
      } else {
        Bitmap image = (Bitmap) data.getExtras().getParcelable("data");
        if (image != null) {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          image.compress(Bitmap.CompressFormat.JPEG, 90, out);
          photo = out.toByteArray();
        }
      }
  
      owner.controller.dispatchEvent(
          10,
          -1,
          new BinaryPayload(photo, "image/jpeg"));
    } else {
      // Handle an image saved to the temporary photo file.
      byte[] photo;
      
      // Check image resolution by decoding just the bounds
      BitmapFactory.Options boptions = new BitmapFactory.Options();
      boptions.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(PhotoPickerView.photoPath, boptions);
    
      int outWidth = boptions.outWidth;
      int outHeight = boptions.outHeight;
      int resolution = outWidth * outHeight;
      // Images under 500,000 pixels are sent as the file's bytes unchanged.
      if (resolution < 500 * 1000) {
        File photoFile = new File(PhotoPickerView.photoPath);
        photo = new byte[(int) photoFile.length()];
    
        try {
          FileInputStream fin = new FileInputStream(photoFile);
          try {
            fin.read(photo);
          } finally {
            fin.close();
          }
        } catch (Exception e) {
          owner.controller.dispatchEvent(11, -1, null);
          return;
        }
      } else {
        // scale down
        double scaleDown = StrictMath.sqrt(resolution / (500 * 1000.0));
        boptions = new BitmapFactory.Options();
        // The sample size is the square root of the pixel ratio, rounded up: 2,000,000 pixels
        // gives sqrt(4) = 2, and 3,000,000 gives sqrt(6) ≈ 2.45, rounded to 3, shrinking each side
        // by about that factor.
        boptions.inSampleSize = (int) Math.ceil(scaleDown);
        Bitmap scaledPhoto = BitmapFactory.decodeFile(PhotoPickerView.photoPath, boptions);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaledPhoto.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The bitmap is recycled once compressed, since only the JPEG bytes are kept.
        scaledPhoto.recycle();
    
        photo = out.toByteArray();
      }
  
      owner.controller.dispatchEvent(
        10,
        -1,
        new BinaryPayload(photo, "image/jpeg"));
    }
  }
}
