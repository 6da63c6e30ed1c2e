/*
 * Handles the result of request code 1 for a PhotoPickerView. When the result code is -1, it
 * starts the crop activity on the chosen photo and routes the crop's result to an
 * ImagePickResultHandler for the same owner.
 */
package com.google.googlenav.ui.view.android;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.googlenav.android.ActivityResultListener;

import model.ValueNode;

class CropResultListener implements ActivityResultListener {
    final PhotoPickerView owner;

    CropResultListener(PhotoPickerView owner) {
        this.owner = owner;
    }

    @Override // com.google.googlenav.android.ActivityResultListener
    public int getRequestCode() {
        return 1;
    }

    @Override // com.google.googlenav.android.ActivityResultListener
    public void handleActivityResult(int resultCode, int imageView, Intent location) {
        // Other result codes are ignored. The crop is square: both output sizes come from
        // owner.setupButtons, with a 1:1 aspect. With no returned intent, the bitmap is decoded
        // from PhotoPickerView.photoPath. Otherwise the intent's "data" parcelable is passed on,
        // and nothing is added when the intent has no extras.
        if (imageView == -1) {
            Intent intent = new Intent("com.android.camera.action.CROP", (Uri) null);
            intent.setType("image/*");
            ValueNode buttons = this.owner.setupButtons();
            intent.putExtra("outputX", buttons.size);
            intent.putExtra("outputY", buttons.size);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            if (location == null) {
                intent.putExtra("data", BitmapFactory.decodeFile(PhotoPickerView.photoPath));
            } else {
                Bundle extras = location.getExtras();
                if (extras != null) {
                    Parcelable photo = (Parcelable) extras.getParcelable("data");
                    intent.putExtra("data", photo);
                }
            }
            this.owner.resultRegistry.startRequest(intent, new ImagePickResultHandler(this.owner));
        }
    }
}
