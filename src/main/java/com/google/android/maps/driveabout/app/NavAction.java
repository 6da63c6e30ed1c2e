/*
 * Pairs a numeric action type with up to two ints, a waypoint and an extra int; the static
 * factories are the only way to build one, and each factory fixes the type.
 */
package com.google.android.maps.driveabout.app;

import app.navigation.Waypoint;

/**
 * Holds an action kind together with its arguments.
 */
public class NavAction {
  private final int type;
  private final int first;
  private final int second;
  private final Waypoint step;
  private final int extra;

  /**
   * Private, so every instance comes from a factory; fields that a factory does not set stay 0 or
   * null.
   */
  private NavAction(int type, int first, int second, Waypoint step, int extra) {
    this.type = type;
    this.first = first;
    this.second = second;
    this.step = step;
    this.extra = extra;
  }

  static NavAction none() {
    return new NavAction(4, 0, 0, null, 0);
  }

  static NavAction ofValue(int first) {
    return new NavAction(1, first, 0, null, 0);
  }

  static NavAction ofPair(int first, int second) {
    return new NavAction(2, first, second, null, 0);
  }

  static NavAction ofStep(Waypoint step, int extra) {
    return new NavAction(3, 0, 0, step, extra);
  }

  /**
   * Stores the value in first, as ofValue does, but with type 5 instead of 1.
   */
  static NavAction ofOther(int value) {
    return new NavAction(5, value, 0, null, 0);
  }

  public int getType() {
    return type;
  }

  public int getFirst() {
    return first;
  }

  public int getSecond() {
    return second;
  }

  public Waypoint getStep() {
    return step;
  }

  public int getExtra() {
    return extra;
  }
}
