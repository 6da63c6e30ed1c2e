/*
 * When the recording dialog is cancelled, releases the RecordingController with the cancel flag
 * set and stops its countdown. It then reports onRecordingDone(true) to any registered callback
 * and clears the callback, so that callback is not called again.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final RecordingController owner;
  
  DialogCancelListener(RecordingController paramRecordingController)
  {
    this.owner = paramRecordingController;
  }
  
  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    this.owner.release(true);
    this.owner.countdown.onStop();
    if (this.owner.callback != null)
    {
      this.owner.callback.onRecordingDone(true);
      this.owner.callback = null;
    }
  }
}
