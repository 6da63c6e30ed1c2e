package com.google.android.maps.driveabout.app;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.FloatMath;

import app.diagnostics.MapsLog;
import app.navigation.Waypoint;

import geo.GeoPoint;
import geo.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Persists recently-visited destinations and orders them by frequency of
 * visitation.
 */
public class DestinationHistory {

  /**
   * Computed in int, since 86,400,000 fits. MAX_ENTRY_AGE multiplies it as a long, giving
   * 5,184,000,000 ms for 60 days, which is beyond int range.
   */
  static final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;

  /** Entries older than this are deleted when the database is opened. */
  static final long MAX_ENTRY_AGE = 60 * MILLISECONDS_IN_DAY;

  private static final String TABLE = "destination_history";

  /**
   * Used as the query LIMIT. Rows are read in ascending time order, so the 500 oldest remaining
   * rows are cached.
   */
  private static final String MAX_ENTRIES = "500";

  private static final String TAG = "DestinationHistory";

  /** Map from waypoint to all DestinationRecords at that waypoint. */
  private HashMap entriesByWaypoint;

  /**
   * Map from lower-cased title to all places having that title.
   */
  private HashMap entriesByName;

  /** The name of the backing database. Never changes. */
  private final String databaseName;

  private final Context context;

  /** The source for the current system time. Never changes. */
  private final TimedSource clock;

  /** Opened lazily in {@link #ensureOpen()}. */
  private SQLiteDatabase database;

  /** The total number of entries in the current database. */
  private int entryCount;

  /**
   * Instantiates a new manager for the destination history database.
   * Does not perform actual initialization of the database itself,
   * which is lazily performed on the first access.
   */
  public DestinationHistory(Context context) {
    this(context, "da_destination_history", new CalendarClock());
  }

  /**
   * Instantiates a new manager for the destination history database.
   * Does not perform actual initialization of the database itself,
   * which is lazily performed on the first access.
   * <p> Uses {@code clock} to log destinations and rank destinations.
   */
  private DestinationHistory(Context context, String databaseName, TimedSource clock) {
    this.context = context;
    this.databaseName = databaseName;
    this.clock = clock;
  }

  /**
   * Returns the likelihood that the user would take a trip like this one
   * on a given day of week, {@code dayOfWeek}, based on how many past trips
   * fell on that day.
   *
   * @param dayOfWeek The weekday of this trip.
   * @param entries All trips taken to this destination.
   * @return the probability that this trip will be taken on this weekday.
   * The sum of the weight of all seven weekdays equals 1.
   */
  private float dayWeight(int dayOfWeek, List entries) {
    // Starting at 1 with 7 in the denominator makes the seven weekday weights sum to 1. For
    // example, 3 trips with 2 on this day gives (1 + 2) / (7 + 3) = 0.3.
    int numberOfOccurrences = 1;
    for (DestinationRecord entry : (List<DestinationRecord>) entries) {
      if (entry.dayOfWeek == dayOfWeek) {
        numberOfOccurrences++;
      }
    }
    return numberOfOccurrences / (7.0f + entries.size());
  }

  /**
   * Returns the likelihood that the user would take a trip to this
   * destination starting at {@code point}, from a Gaussian over the
   * squared distances between {@code point} and the sources of past trips.
   *
   * @param point the starting position, or null if unknown.
   * @param entries all trips taken to this destination.
   * @return the likelihood of going to this destination.
   */
  private float pointWeight(GeoPoint point, List entries) {
    // Without a known source location every destination gets the same weight.
    if (point == null) {
      return 1.0f;
    }

    LatLng sourceLatLng = LatLng.fromGeoPoint(point);
    // The scale grows as cos(latitude) shrinks. At 60 degrees it is 0.001 / 0.5 = 0.002.
    float distanceScale = 0.001f
        / (float) LatLng.cosLatitude(point.getLatitudeE6() * 1e-6);

    // The variance shrinks as the number of samples grows.
    float sqrVariance = 4.0f / entries.size();
    // Normal density constant 1 / sqrt(2 * pi * variance); 6.283... is 2 * pi. For example, 4
    // trips give variance 1.
    float r = 1f / FloatMath.sqrt(6.28318530718f * sqrVariance);
    float sum = 0f;
    for (DestinationRecord entry : (List<DestinationRecord>) entries) {
      LatLng location = LatLng
          .fromGeoPoint(entry.sourceLocation);

      sum += (float) Math.exp(
          -(sourceLatLng.squaredDistanceTo(location) * distanceScale * distanceScale)
          / (2.f * sqrVariance));
    }

    // Floor added to every result.
    float alpha = 0.1f;

    // The 0.1 floor keeps a distant source from scoring zero.
    return alpha + r * sum / entries.size();
  }

  /**
   * Calculates the relevance of a particular waypoint to this particular
   * combination of user-location, time-of-day, and time-of-week, against
   * the historical data recorded in {@code entries}.
   * <p>
   * The score is the product of the destination's share of all trips and
   * the weekday, hour and source-location weights, plus a bonus for the
   * most recent trip.
   *
   * @param step The destination.
   * @param rowId The row of the latest trip to this destination.
   * @param entries All trips taken to this destination.
   * @param point The source location of this trip.
   * @param hourOfDay The hour, on a 24-hour clock, of this trip.
   * @param dayOfWeek The weekday of this trip.
   */
  private RankedEntry scoreEntry(Waypoint step, int rowId,
      List entries, GeoPoint point,
      int hourOfDay, int dayOfWeek) {

    // Prefer common destinations.
    float popularity = (float) entries.size() / entryCount;

    // Prefer common weekdays.
    float dayWeight = dayWeight(dayOfWeek, entries);

    // Prefer common hour.
    float hourWeight = hourWeight(hourOfDay, entries);

    // Prefer close source location.
    float pointWeight = pointWeight(point, entries);

    // Prefer recent trips.
    float recentWeight = recencyWeight(point, entries);

    // Every factor is above zero for a non-empty list. The recency bonus is added, so it can lift
    // even a rarely used destination.
    float weight = (popularity * dayWeight * hourWeight * pointWeight) + recentWeight;

    return new RankedEntry(step, weight, rowId);
  }

  /**
   * Retrieves all trips taken to {@code place} from the cache.
   * If the cache does not yet contain a bucket for {@code place},
   * a new empty one is created, registered and returned.
   *
   * @see #addToCache(DestinationRecord)
   */
  private List entriesFor(MapPlace place) {
    // Titles are grouped case-insensitively. A null title shares the key of an empty title.
    String title = place.title == null ? "" : place.title.toLowerCase();
    List places = (List) entriesByName.get(title);

    if (places == null) {
      places = new ArrayList(1);
      places.add(place);
      entriesByName.put(title, places);
    } else {
      for (MapPlace installedPlace : (List<MapPlace>) places) {
        // The same title plus isNear counts as the same destination, and the first near match
        // wins.
        if (place.isNear(installedPlace)) {
          return (List) entriesByWaypoint.get(installedPlace);
        }
      }
      // Same title but not near any known place: it gets its own bucket.
      places.add(place);
    }

    List entries = new ArrayList();
    entriesByWaypoint.put(place, entries);

    return entries;
  }

  /**
   * Adds the given record to the cache.
   */
  private void addToCache(DestinationRecord entry) {
    List list = entriesFor(new MapPlace(entry.destination));
    list.add(entry);
    // entryCount counts cached records and is also the rowId given to the next record.
    entryCount++;
  }

  /**
   * Returns the likelihood that the user would take a trip like this one
   * at {@code hourOfDay}. Past trips count when they were taken within an
   * hour of {@code hourOfDay}.
   *
   * @param hourOfDay The hour, on a 24-hour clock, of this trip.
   * @param entries All trips taken to this destination.
   * @return the probability that the trip will be taken at this hour.
   */
  private float hourWeight(int hourOfDay, List entries) {
    int numberOfOccurrences = 1;
    for (DestinationRecord h : (List<DestinationRecord>) entries) {
      // Offsets of 23 or more count as adjacent across midnight. For example, hour 23 against hour
      // 0 counts. With 4 trips and 2 within an hour, the weight is (1 + 2) / (8 + 4) = 0.25.
      int offset = Math.abs(hourOfDay - h.hourOfDay);
      // Hours wrap around midnight.
      if (offset <= 1 || offset >= 23) {
        numberOfOccurrences++;
      }
    }

    return numberOfOccurrences / (8.0f + entries.size());
  }

  /**
   * Returns a bonus between 0 and 0.5 if the last entry in {@code entries}
   * is the most recent trip overall and was taken within the last four
   * hours. No bonus is given while {@code point} is near that trip's
   * destination.
   */
  private float recencyWeight(GeoPoint point, List entries) {
    // Cached lists are never empty, and they are filled in time order, so this is the newest trip
    // to this destination.
    DestinationRecord lastEntry = (DestinationRecord) entries.get(entries.size() - 1);
    long age = clock.getTimestamp() - lastEntry.time;

    // Clamp negative ages.
    age = Math.max(0L, age);

    // Only the most recent trip within the limit gets a bonus.
    boolean mostRecent = lastEntry.rowId == entryCount - 1;
    // For example, a trip 1 hour old gets 0.5 * (1 - 1/4) = 0.375.
    long recencyLimit = 4 * DateUtils.HOUR_IN_MILLIS;
    if (!mostRecent || age >= recencyLimit) {
      return 0;
    }

    // recency is in [0, 0.5].
    float recency = 0.5f * (1f - (float) age / recencyLimit);

    // No bonus while the user is still near that destination.
    if (point != null) {
      LatLng here = LatLng.fromGeoPoint(point);
      LatLng there = LatLng.fromGeoPoint(lastEntry.destination.getPoint());
      // Compared against a squared distance, so the limit is squared too.
      double distanceLimit = 500 * here.getMetersPerPixel();
      if (here.squaredDistanceTo(there) > (distanceLimit * distanceLimit)) {
        return recency;
      }
      return 0f;
    }

    return recency;
  }

  /**
   * Prepares the database to be read.
   * Creates and initializes the database, if necessary.
   * Garbage-collects records older than {@link #MAX_ENTRY_AGE}.
   * Caches up to {@link #MAX_ENTRIES} of the remaining records.
   *
   * @return True if the database is ready for use. Otherwise, false.
   */
  private boolean ensureOpen() {
    // Opened once; later calls reuse the database and the caches.
    if (database != null) {
      return true;
    }

    long start = SystemClock.uptimeMillis();

    try {
      DestinationHistoryOpenHelper helper = new DestinationHistoryOpenHelper(context,
          databaseName);
      // The helper creates the table on first use and recreates it on a version change.
      database = helper.getWritableDatabase();

      // Garbage collection -- remove old rows.
      String[] args = {
          String.valueOf(clock.getTimestamp() - MAX_ENTRY_AGE)
      };

      // The return value is the count of removed rows.
      database.delete(TABLE, "time<=?", args);

      // Both caches are rebuilt from the rows that survive the purge.
      entriesByWaypoint = new HashMap();
      entriesByName = new HashMap();
      entryCount = 0;

      // Ascending by time, so rowIds follow trip order.
      Cursor c = database.query(TABLE,
          DestinationRecord.columnNames,
          null, null, null, null, "time", MAX_ENTRIES);
      try {
        while (c.moveToNext()) {
          // The rowId is the load position, not the table's time key.
          DestinationRecord e = DestinationRecord
              .fromCursor(entryCount, c);
          addToCache(e);
        }
      } finally {
        c.close();
      }
    } catch (RuntimeException ex) {
      MapsLog.logException("Exception opening database", ex);
      // Any failure closes the database and drops the caches, so the next call retries from
      // scratch.
      close();

      entriesByWaypoint = null;
      entriesByName = null;
      return false;
    }

    long stop = SystemClock.uptimeMillis();
    MapsLog.logVerbose(TAG, "Loaded " + entryCount + " entries for "
        + entriesByWaypoint.size() + " waypoints in " + (stop - start)
        + "ms");

    return true;
  }

  /**
   * Computes the likelihood of each possible destination for
   * {@code point} and the current time, and returns the top
   * {@code limit} destinations, best first.
   *
   * @param point The starting position.
   * @param limit The number of destinations requested.
   *
   * @return top destinations saved to the database. If there are not enough
   * destinations, the list may be shorter than {@code limit}.
   */
  public synchronized List getTopDestinations(GeoPoint point, int limit) {
    // An unusable database yields an empty list, never null.
    if (!ensureOpen()) {
      return new ArrayList();
    }

    // Score each destination (using up-to-date user-location, hour, and
    // day-of-week) and pick the top N entries.
    ArrayList ranks = new ArrayList(entriesByWaypoint.size());

    for (List entries : (Collection<List>) entriesByWaypoint.values()) {
      // The newest record stands for the whole bucket's destination and rowId.
      DestinationRecord last = (DestinationRecord) entries.get(entries.size() - 1);
      Waypoint step = last.destination;
      int rowId = last.rowId;
      // In the same order recordDestination stores them.
      ranks.add(scoreEntry(step, rowId, entries, point, clock.getHourOfDay(), clock.getDayOfWeek()));
    }

    Collections.sort(ranks);

    // limit must not be negative, or the ArrayList constructor throws.
    ArrayList result = new ArrayList(Math.min(limit, ranks.size()));
    // Read from the end of the sorted list, so the last element in sort order comes first.
    for (int i = 0; i < limit && i < ranks.size(); i++) {
      result.add(((RankedEntry) ranks.get(ranks.size() - i - 1)).step);
    }

    return result;
  }

  /**
   * Closes database connection. This will be reopened on the next call
   * to {@link #getTopDestinations(GeoPoint, int)}.
   */
  public void close() {
    if (database != null) {
      try {
        database.close();
      } catch (RuntimeException ex) {
        // Ignored.
      }
      // Cleared even if close failed, so ensureOpen() opens a fresh connection.
      database = null;
    }
  }

  /**
   * Saves a trip to {@code destination}, originating at {@code source}
   * to the database. The trip will be associated with the current time
   * and date.
   */
  public synchronized void recordDestination(Waypoint source,
      Waypoint destination) {
    if (!ensureOpen()) {
      return;
    }

    // This record takes the current entryCount as rowId, which marks it as the most recent for
    // recencyWeight. source must not be null.
    DestinationRecord entry = new DestinationRecord(
        entryCount, source.getPoint(), destination,
        clock.getTimestamp(),
        clock.getHourOfDay(),
        clock.getDayOfWeek());

    // Cached before the insert, so it still counts for ranking if the insert fails.
    addToCache(entry);
    try {
      database.insert(TABLE, null, entry.toContentValues());
    } catch (RuntimeException ex) {
      MapsLog.logException("Error inserting entry", ex);
    }
  }

}
