/*
 * Thread whose run calls the loader's loadItems once, on the new thread.
 */
package com.google.android.maps.driveabout.app;

class WorkerThread extends Thread{
  final ContactsMethodsLoader worker;
  WorkerThread(ContactsMethodsLoader worker) {
    this.worker = worker;
  }
  @Override
  public void run() {
    worker.loadItems();
  }
}
