/*
 * Holds one destination history row and converts it to and from database form: fromCursor reads
 * the ten columns in the order of columnNames, and toContentValues writes the same ten names back.
 * Latitude and longitude are kept as integer pairs, split from or joined into GeoPoint objects,
 * and the destination's address, title and token travel with its point inside a Waypoint.
 */
package com.google.android.maps.driveabout.app;

import android.content.ContentValues;
import android.database.Cursor;

import app.navigation.Waypoint;
import geo.GeoPoint;

/**
 * A destination history record.
 */
class DestinationRecord {

  /**
   * This order is the order fromCursor reads by index, so a query must project these names in
   * exactly this sequence; reordering either side swaps values without any error.
   */
  static final String[] columnNames = {
    "time",
    "dest_lat",
    "dest_lng",
    "dest_address",
    "dest_title",
    "dest_token",
    "source_lat",
    "source_lng",
    "day_of_week",
    "hour_of_day"
  };


  final long time;
  final GeoPoint sourceLocation;
  final Waypoint destination;

  final int dayOfWeek;
  final int hourOfDay;
  /**
   * The row id comes from the caller rather than from a column, and toContentValues does not write
   * it.
   */
  final int rowId;

  DestinationRecord(int rowId, GeoPoint sourceLocation, Waypoint destination,
      long time, int hourOfDay, int dayOfWeek) {
    this.rowId = rowId;
    this.destination = destination;
    this.sourceLocation = sourceLocation;
    this.time = time;
    this.hourOfDay = hourOfDay;
    this.dayOfWeek = dayOfWeek;
  }

  /**
   * Creates a destination record
   *
   * @param rowId cursor row
   * @param cursor data cursor
   * @return the destination record
   */
  static DestinationRecord fromCursor(int rowId, Cursor cursor) {
    // Reads by position, not by name: index 0 is time, 1 and 2 the destination point, and so on up
    // to 9 for hour_of_day.
    int column = 0;
    long time = cursor.getLong(column++);
    int destLat = cursor.getInt(column++);
    int destLng = cursor.getInt(column++);
    String destAddress = cursor.getString(column++);
    String destTitle = cursor.getString(column++);
    String destToken = cursor.getString(column++);
    int sourceLat = cursor.getInt(column++);
    int sourceLng = cursor.getInt(column++);
    int dayOfWeek = cursor.getInt(column++);
    int hourOfDay = cursor.getInt(column++);
    Waypoint destination = new Waypoint(destAddress,
        new GeoPoint(destLat, destLng), destTitle, destToken);
    GeoPoint sourceLocation = new GeoPoint(sourceLat, sourceLng);

    return new DestinationRecord(rowId, sourceLocation, destination, time, hourOfDay, dayOfWeek);
  }

  /**
   * Copies the destination record to values.
   *
   * @return the content values.
   */
  ContentValues toContentValues() {
    ContentValues values = new ContentValues(columnNames.length);
    values.put("time", Long.valueOf(time));
    values.put("dest_lat", Integer.valueOf(destination.getPoint().getLatitudeE6()));
    values.put("dest_lng", Integer.valueOf(destination.getPoint().getLongitudeE6()));
    values.put("dest_address", destination.getAddress());
    values.put("dest_title", destination.getTitle());
    values.put("dest_token", destination.getToken());
    values.put("source_lat", Integer.valueOf(sourceLocation.getLatitudeE6()));
    values.put("source_lng", Integer.valueOf(sourceLocation.getLongitudeE6()));
    values.put("day_of_week", Integer.valueOf(dayOfWeek));
    values.put("hour_of_day", Integer.valueOf(hourOfDay));
    return values;
  }
}
