/*
 * Adapts one attached Android View to the overlay and session interfaces, covering task posting,
 * invalidation and size queries. Tasks posted before attachView are queued under the instance lock
 * and replayed onto the view when it attaches. getCount and getState report the view's measured
 * height and width, or the display's height and width while no view is attached. Layers passed to
 * addItem and removeItem are kept in a list that getListeners exposes, and several interface
 * methods do nothing.
 */
package com.google.googlenav.ui.android;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import input.Layer;
import app.input.LayerOptions;
import layers.Overlay;

import session.SessionController;

/**
 * Adapts the android view to appear as an overlay on the maps screen.
 */
public class AndroidViewHost implements Overlay, SessionController {

  private Context context;

  private View attachedView;

  /**
   * Layers from addItem in insertion order; ArrayList.add does not reject duplicates, and remove
   * drops only the first match.
   */
  private final List listeners =
      new ArrayList(10);

  /**
   * Created lazily by the first post made before a view is attached; keeps tasks in posting order.
   */
  private List pendingTasks;

  public AndroidViewHost(Context c) {
    this.context = c;
  }

  private DisplayMetrics getDisplaySize() {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }

  @Override
  public void start() {
  }

  @Override
  public void setState(int st) {
  }

  @Override
  public void addItem(Layer item) {
    listeners.add(item);
  }

  @Override
  public void replaceItem(Layer oldItem, Layer newItem) {
  }

  public void attachView(View v) {
    // Replaying and assigning under the same lock makes a concurrent post wait, then see the new
    // view and post directly, so no task is queued after the replay.
    synchronized (this) {
      if (pendingTasks != null) {
        Iterator it = pendingTasks.iterator();
        while (it.hasNext()) {
          Runnable task = (Runnable) it.next();
          v.post(task);
        }
      }
      this.attachedView = v;
    }
  }

  @Override
  public void post(Runnable task) {
    // The unlocked check is a fast path; the check is repeated inside the lock because attachView
    // may have run in between.
    if (attachedView != null) {
      attachedView.post(task);
    } else {
      synchronized (this) {
        if (attachedView != null) {
          attachedView.post(task);
        } else {
          if (pendingTasks == null) {
            pendingTasks = new ArrayList();
          }
          pendingTasks.add(task);
        }
      }
    }
  }

  @Override
  public void openSession(String name, String title, boolean full, Layer[] cmps,
      LayerOptions layerOptions) {
  }

  @Override
  public void advance() {
    if (attachedView != null) {
      attachedView.postInvalidate();
    }
  }

  @Override
  public int getCount() {
    // Before attach, uses the default display's height in pixels from the window manager.
    return (attachedView == null) ? getDisplaySize().heightPixels
        : attachedView.getMeasuredHeight();
  }

  @Override
  public void removeItem(Layer item) {
    listeners.remove(item);
  }

  @Override
  public int getState() {
    // Same fallback as getCount, but returns the display's width.
    return (attachedView == null) ? getDisplaySize().widthPixels
        : attachedView.getMeasuredWidth();
  }

  @Override
  public void stop() {
  }

  @Override
  public void release() {
  }

  public View getView() {
    return attachedView;
  }

  public List getListeners() {
    return listeners;
  }

}
