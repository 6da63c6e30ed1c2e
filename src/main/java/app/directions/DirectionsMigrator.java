package app.directions;

import app.map.RemoteIconCache;
import geo.E6Point;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import R.Log2;
import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;

public class DirectionsMigrator {
  
  private DirectionsMigrator(){}

  /**
   * Reads directions stored in the legacy format and converts them into
   * the current message form. Returns null if they cannot be read.
   */
  public static RouteDirections readDirections(DataInput input, RemoteIconCache cache) {
    try {
      ProtoMessage routePlan =
        new ProtoMessage(MessageDescriptors.ROUTE_PLAN);
  
      input.readByte(); // unused
      routePlan.setInt(1, 0);
      routePlan.setInt(2, 0);
      
      ProtoMessage startPoint = new ProtoMessage(MessageDescriptors.WAYPOINT);
      startPoint.setString(1, input.readUTF()); // read in name
      ProtoMessage wrapper = routePlan.createGroup(5);
      wrapper.setInt(6, 0);
      wrapper.addMessage(7, startPoint);
      routePlan.addMessage(5, wrapper);

      ProtoMessage endPoint = new ProtoMessage(MessageDescriptors.WAYPOINT);
      endPoint.setString(1, input.readUTF()); // read in name
      wrapper = routePlan.createGroup(5);
      wrapper.setInt(6, 0);
      wrapper.addMessage(7, endPoint);
      routePlan.addMessage(5, wrapper);

      ProtoMessage route = routePlan.createGroup(8);
      ProtoMessage leg = new ProtoMessage(MessageDescriptors.routeSegment);
      input.readUTF();
      input.readUTF();
      input.readUTF();
      leg.setInt(3, -1);
      // The count is unsigned, so 0 to 255 steps.
      int numSteps = input.readUnsignedByte(); 
      for (int i = 0; i < numSteps; i++) {
        try {
          String name = input.readUTF();
          // The step's point is read only to advance the input.
          E6Point.read(input); //start point;
          short angleDegrees = input.readShort();

          ProtoMessage step = new ProtoMessage(MessageDescriptors.ROUTE_STEP);
          step.setString(2, name);
          step.setInt(5, angleDegrees);
          leg.addMessage(10, step);
        } catch (EOFException e) {
          // a truncated step list gives no directions
          return null;
        }
      }
      E6Point start = E6Point.read(input);
      // The polyline begins with the start point, followed by the stored pairs.
      ProtoMessage points = Directions.toNode(start, 1);
      byte[] lineString = readPointPairs(input);
      points = Directions.wrapWithPayload(points, lineString);
      leg.addMessage(7, points);
      route.addMessage(9, leg);
      routePlan.addMessage(8, route);
      String title = "";
      try {
        title = input.readUTF();//read in planname
      } catch(EOFException e) {
          // the title is optional; it stays blank
      }


      ProtoMessage message =
        new ProtoMessage(MessageDescriptors.SAVED_DIRECTIONS);
      message.setString(1, title);
      message.setMessage(2, routePlan);
      return RouteDirections.parse(message, cache);
    } catch (IOException ex) {
      Log2.logException("Migrate Directions", ex);
      return null;
    } catch (OutOfMemoryError ex) {
      Log2.logException("Migrate Directions", ex);
      return null;
    }
  }
  /**
   * Copies a count-prefixed list of short pairs from the input into a byte array.
   * @param input to read in the data
   * @return the pairs as written by a DataOutputStream
   */
  protected static byte[] readPointPairs(DataInput input) throws IOException {
    
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    DataOutput dataOut = new DataOutputStream(output);
    
    // The count is a signed short: up to 32767 pairs, and a negative count yields none.
    short numPoints = input.readShort();
    for (int i = 0; i < numPoints; i++) {
      short lat = input.readShort();
      short lon = input.readShort();
      dataOut.writeShort(lat);
      dataOut.writeShort(lon);
    }
    return output.toByteArray();
  }
}
