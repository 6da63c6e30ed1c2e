package app.directions;

import app.core.Settings2;

/**
 * The time range a search reply carries (field 3 of its metadata): its label, the layer
 * settings it belongs to and its length in milliseconds.
 */
public class Timeline {

   private final String label;
   private final Settings2 settings;
   private final int durationMs;
   private final long start;

   /** start: when the range begins, in milliseconds (the time its reply was read). */
   public Timeline(String label, Settings2 settings, int durationMs, long start) {
      this.label = label;
      this.settings = settings;
      this.durationMs = durationMs;
      this.start = start;
   }

   public long getStart() {
      return this.start;
   }
}
