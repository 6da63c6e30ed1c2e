/*
 * List adapter that shows the steps of a trip from the current step onward. List position p maps
 * to trip stop routeOffset + p, so steps already passed are hidden, and the first visible row is
 * highlighted. setRoute resets the offset, onStepChanged advances it, and both notify every
 * registered observer so the list redraws.
 */
package com.google.android.maps.driveabout.app;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import app.navigation.RouteStep;
import app.navigation.Trip;

import java.util.ArrayList;

public class DirectionsAdapter implements ListAdapter {

  private Trip route;
  /**
   * Index of the trip stop shown at position 0; reset to 0 whenever a different route is set.
   */
  private int routeOffset;
  
  /**
   * Holds DataSetObserver objects; every access synchronizes on this list.
   */
  private final ArrayList observers = new ArrayList();
  
  private void notifyObservers() {
    synchronized(observers) {
      for (int i = 0; i < observers.size(); ++i) {
        ((DataSetObserver) observers.get(i)).onChanged();
      }
    }
  }
  
  /**
   * Skips a null route or step, a step that is not the very object the trip holds at its index,
   * and a step already at the offset.
   */
  public void onStepChanged(RouteStep step) {
    if (route == null || 
        step == null || 
        route.getStop(step.getIndex()) != step ||
        routeOffset == step.getIndex()) {
      return;
    } 
    
    routeOffset = step.getIndex();
    notifyObservers();
  }
  
  /**
   * Compares by reference, so setting the same trip again neither resets the offset nor notifies.
   */
  public boolean setRoute(Trip route) {
    if (route != this.route) {
      this.route = route;
      routeOffset = 0;
      notifyObservers();
      return true;
    } else {
      return false;
    }
  }
  
  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public int getCount() {
    // e.g. 10 stops with an offset of 3 give 7 rows.
    return ((route == null) ? 0 : (route.getStopCount() - routeOffset));
  }

  @Override
  public Object getItem(int position) {
    position += routeOffset;
    return (route == null) ? null : route.getStop(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are trip stop indexes, so a row keeps its id when the offset moves, which matches
    // hasStableIds.
    return position + routeOffset;
  }

  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DirectionsListItem view = null;
    if (convertView instanceof StepDescriptionView) {
      view = (DirectionsListItem) convertView;
    } else {
      view = new DirectionsListItem(parent.getContext());
    }
    
    RouteStep step = route.getStop(routeOffset + position);
    view.setStep(step);
    view.setUnits(route.getDepartureType());
    view.setHighlighted(position == 0);
    return view;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isEmpty() {
    return (route == null) || getCount() == 0;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    synchronized (observers) {
      // Removing first keeps each observer in the list once, so registering it twice does not
      // double its notifications.
      observers.remove(observer);
      observers.add(observer);
    }
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    synchronized (observers) {
      observers.remove(observer);
    }
  }
}
