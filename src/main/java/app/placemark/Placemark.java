/*
 * Stores a name, an optional note and an android Location, and serializes them by writing the
 * location's fields by hand. One constructor builds a new Location with provider "unknown" from
 * raw values. The other keeps the caller's Location reference, so later changes to that object
 * show through the getters. writeObject and readObject must handle the fields in the same order.
 * Only the provider, latitude, longitude, time and accuracy survive a round trip; altitude, speed
 * and bearing are lost.
 */
package app.placemark;

import android.location.Location;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A named location with an optional note.
 */
public class Placemark implements Serializable {
  private final String name;
  /**
   * Marked transient so default serialization skips it; writeObject and readObject carry its
   * fields instead.
   */
  private transient Location location;
  private String note;

  public Placemark(double latitude, double longitude, float accuracy, long time,
      String name) {
    
    location = new Location("unknown");
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(time);
    location.setAccuracy(accuracy);
    
    this.name = name;
    note = null;
  }
  
  public Placemark(Location location, String name) {
    this.location = location;
    this.name = name;
    note = null;
  }
  
  public long getTime() {
    return location.getTime();
  }

  public void setNote(String note) {
    this.note = note;
  }

  public double getLatitude() {
    return location.getLatitude();
  }

  public double getLongitude() {
    return location.getLongitude();
  }

  public float getAccuracy() {
    return location.getAccuracy();
  }

  public String getName() {
    return name;
  }
  
  public String getNote() {
    return note;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    // The provider is written as an object, which is why readObject casts it back to String before
    // building the Location.
    out.writeObject(location.getProvider());
    out.writeDouble(location.getLatitude());
    out.writeDouble(location.getLongitude());
    out.writeLong(location.getTime());
    out.writeFloat(location.getAccuracy());
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // The location is rebuilt with the saved provider rather than "unknown".
    location = new Location((String) in.readObject());
    location.setLatitude(in.readDouble());
    location.setLongitude(in.readDouble());
    location.setTime(in.readLong());
    location.setAccuracy(in.readFloat());
  }
  
  @Override
  public String toString() {
    return location + ", " + name + ", " + note;
  }
}
