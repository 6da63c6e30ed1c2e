/*
 * Carries a details message to the owner's activity: the message is fixed at construction and
 * handed to handleResponse when run.
 */
package com.google.android.maps.driveabout.app;

import proto.ProtoMessage;

/**
 * Posts the details to the activity.
 */
class MarkerDetailsRunnable implements Runnable {

  final MarkerDetailsProtocol owner;
  final ProtoMessage details;

  MarkerDetailsRunnable(MarkerDetailsProtocol owner, ProtoMessage details) {
    this.owner = owner;
    this.details = details;
  }

  public void run() {
    owner.activity.handleResponse(details);
  }

}
