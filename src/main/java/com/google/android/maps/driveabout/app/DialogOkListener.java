/*
 * When the recording dialog's button is clicked, releases the RecordingController with the flag
 * false and stops its countdown. It then tells any registered callback onRecordingDone(false) and
 * clears the callback, so later dialog events do not report again.
 */
package com.google.android.maps.driveabout.app;

import android.content.DialogInterface;

class DialogOkListener
  implements DialogInterface.OnClickListener
{
  final RecordingController owner;
  
  DialogOkListener(RecordingController paramRecordingController)
  {
    this.owner = paramRecordingController;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.release(false);
    this.owner.countdown.onStop();
    if (this.owner.callback != null)
    {
      this.owner.callback.onRecordingDone(false);
      this.owner.callback = null;
    }
  }
}
