package com.google.android.maps.driveabout.app;

/**
 * Calls the task's loadItems on this thread once it is started.
 */
class WorkerThread2 extends Thread {
  final StarredItemsList task;
  WorkerThread2(StarredItemsList task) {
    this.task = task;
  }
  public void run() {
    task.loadItems();
  }
}
