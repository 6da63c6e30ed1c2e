/*
 * Keeps the most recent 400 events in a fixed array used as a ring buffer, where head marks the
 * oldest entry once the buffer is full. add, setRoute and getEvents are synchronized on the log,
 * and setRoute also sets the destination fields and empties the buffer.
 */
package app.eventlog;

import android.content.Context;
import android.content.Intent;

import app.event.Event;
import app.navigation.Waypoint;

import com.google.android.maps.driveabout.app.DestinationUri;

import java.util.Arrays;
import java.util.List;

public class RingBufferEventLog extends NavigationEventLog {
    /** How many events do we want to remember? (ring buffer size) */
    private static final int CAPACITY = 400;
    private final Event[] events = new Event[CAPACITY];
    private int head = 0;
    private int size = 0;
    private int travelMode;

    public RingBufferEventLog(Context context) {
        super(context);
    }

    @Override public synchronized void add(Event event) {
        if (event == null) {
            throw new NullPointerException();
        }
        final int index;
        if (size == CAPACITY) {
            // When the buffer is full, the new event overwrites the oldest slot at head, and head
            // advances, wrapping from 400 back to 0.
            index = head;
            head++;
            if (head == CAPACITY) head = 0;
        } else {
            // Until the buffer is full, head stays at 0, so this appends at index size.
            index = head + size;
            size++;
        }
        events[index] = event;
    }

    public synchronized void setRoute(Waypoint[] list, int travelMode) {
        // The last waypoint becomes the destination. A null list switches the log to the
        // free-drive URI and action instead.
        if (list != null) {
            this.uri = DestinationUri.build(list, 0, travelMode).toString();
            this.action = Intent.ACTION_VIEW;
            this.destination = list[list.length - 1];
        } else {
            this.uri = "google.navigation:q=freedrive";
            this.action = "com.google.android.maps.driveabout.FreeDrive";
            this.destination = null;
        }
        this.travelMode = travelMode;
        head = 0;
        // Setting a route discards every recorded event.
        size = 0;
    }

    @Override public synchronized List getEvents() {
        final Event[] result;
        if (size < CAPACITY) {
            result = new Event[size];
            System.arraycopy(events, 0, result, 0, size);
        } else {
            result = new Event[CAPACITY];
            // For example, with head at 10, slots 10 to 399 come first and slots 0 to 9 last,
            // giving oldest-to-newest order.
            System.arraycopy(events, head, result, 0, CAPACITY - head);
            System.arraycopy(events, 0, result, CAPACITY - head, head);
        }
        // Backed by a fresh array, so later adds do not change the returned list.
        return Arrays.asList(result);
    }

}
