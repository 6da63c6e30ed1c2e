/*
 * Polls for the tracks held in a TrackCache by sending their keys in a HistoryListPacket,
 * repeating on a 30-second timer while started and not paused. Lifecycle callbacks set the started
 * and paused flags and unregister or restart the timer. Each reply, success or failure,
 * unregisters the timer and schedules it again; results from a success go to the current
 * ResultCallback. update lets callers poll on demand once the last poll is old enough.
 */
package app.consent;

import app.directions.AppHolder;
import app.directions.LifecycleListener;
import R.AppContext;
import core.LongList;
import net.RequestQueue;
import proto.ProtoMessage;
import task.BaseCallback;
import task.Scheduler;

public class PollingTask implements ResultListener, LifecycleListener, Runnable {

   private ResultCallback callback;
   /**
    * Clock time of the last queued poll. It stays 0 until a poll is sent, so update's age check
    * passes whenever the clock reading is at least minAge seconds.
    */
   private long lastPollTime;
   private volatile boolean started;
   private boolean paused = false;
   private final BaseCallback timer;
   private final TrackCache tracks;

   public PollingTask(Scheduler scheduler, TrackCache tracks) {
      this.timer = new BaseCallback(scheduler, this);
      this.tracks = tracks;
   }

   private void begin() {
      this.started = true;
      this.paused = false;
      poll();
   }

   /**
    * The first tick comes after 30000 ms and each repeat after another 30000 ms.
    */
   private void schedule() {
      this.timer.setInitialDelay(30000);
      this.timer.setPeriod(30000);
      this.timer.start();
   }

   private void unregister() {
      AppHolder.getInstance().unregister(this.timer);
   }

   /**
    * Always unregisters, but schedules again only while started and not paused.
    */
   private void refresh() {
      unregister();

      if (this.started && !this.paused) {
         schedule();
      }
   }

   @Override
   public void onStart() {
      this.started = false;
      unregister();
   }

   @Override
   public void onStop() {
      begin();
   }

   @Override
   public void onPause() {
      this.paused = true;
      unregister();
   }

   /**
    * Nothing happens unless StatusFlags reports enabled. A task that has not been started polls at
    * once; otherwise only the timer restarts.
    */
   @Override
   public void onResume() {
      this.paused = false;
      if (StatusFlags.isEnabled()) {
         if (!this.started) {
            begin();
         } else {
            schedule();
         }
      }
   }

   @Override
   public void onReset() {
   }

   @Override
   public void onFailure() {
      refresh();
   }

   public void setCallback(ResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public synchronized void onSuccess(ProtoMessage[] results) {
      refresh();

      if (this.callback != null) {
         this.callback.onResults(results);
      }
   }

   /**
    * Polls now unless the last poll is less than minAge seconds old (TermsAcceptanceTask: 3); a
    * callback given takes the results from now on, null keeps the one set.
    */
   public void update(int minAge, ResultCallback callback) {
      if (callback != null) {
         setCallback(callback);
      }
      // minAge is in seconds. Example: with minAge 3 and the last poll 2500 ms ago, 2500 is below
      // 3000 and nothing is sent.
      if (AppContext.get().clock().now() - this.lastPollTime >= minAge * 1000L) {
         poll();
      }
   }

   public void poll() {
      // A poll while paused is dropped, not deferred.
      if (!this.paused) {
         LongList keys_ = this.tracks.exportKeys();

         // With no keys, nothing is sent and lastPollTime stays as it was. No reply arrives
         // either, so the timer stays off until a lifecycle call or update polls again.
         if (keys_.size() > 0) {
            // The timer is scheduled only when this request's reply reaches onSuccess or
            // onFailure.
            RequestQueue.getInstance().enqueue(new HistoryListPacket(keys_, this));
            this.lastPollTime = AppContext.get().clock().now();
         }
      }
   }

   @Override
   public void run() {
      // A tick unregisters the timer before polling, and the next reply restarts it, so ticks are
      // paced by replies rather than by a free-running period.
      unregister();
      poll();
   }

}
