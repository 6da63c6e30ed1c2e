/*
 * Sends an upload made of an image file plus the driver's position and the visible map area.
 * updateFrom must run before sendRequest: it copies the last location, the camera's visible spans,
 * center and zoom, the current step text and a directions link into fields. sendRequest then reads
 * the file, builds an UploadRequest from those fields and submits it to the shared request queue.
 * Nothing is sent when the file cannot be read or no location has been recorded yet.
 */
package com.google.android.maps.driveabout.app;

import app.event.MapsUrlBuilder;
import upload.RequestCallback;
import upload.UploadRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RouteRequest {
  private final net.RequestQueue dispatcher =
      net.RequestQueue.getInstance();
  
  private geo.E6Point origin;
  private geo.Bounds request;

  private final File file;
  private String name;
  private String address;
  private int spanX;
  private int spanY;
  
  public RouteRequest(File file) {
    this.file = file;
  }
  
  private static byte[] readFile(File file) {

    byte[] buf;
    long fileLength = file.length();
    // This limit also keeps the int cast below from overflowing.
    if (fileLength > 102400) {
    	buf = null; // don't allow files over 100K
    } else {
    	int byteLength = (int) fileLength;
    	FileInputStream stream;
    	try {
    		stream = new FileInputStream(file);
    	} catch (FileNotFoundException ex) {
    		return null;
    	}
    
    	buf = new byte[byteLength];
    	int bytesRead = 0;
    	try {
    		// read may return fewer bytes than asked, so it loops until the buffer is full; if the
    		// stream ends early, the remaining bytes stay zero.
    		while (bytesRead < buf.length) {
    			int bytesRemaining = buf.length - bytesRead;
    			int bytes = stream.read(buf, bytesRead, bytesRemaining);
    			if (bytes < 0) {
    				break;
    			}
    			bytesRead += bytes;
    		}
    	} catch (IOException ex) {
    		// A read error discards the partial data and makes the method return null.
    		buf = null;
    	} finally {
    		try {
    			stream.close();
    		} catch (IOException ex) {}
	    }
	}
    
    return buf;
  }
  
  public void updateFrom(DriverState state, NavigationViewController mapController) {
    // Location

    if (null != state.getLastLocation()) {
      origin = state.getLastLocation().toPoint();
    } 

    // Bounds
    
    geo.BoundingBox box = mapController.getMapView().getCamera().getVisibleBounds();
    // spanX holds the latitude span and spanY the longitude span, both in E6 units, made positive
    // by abs.
    spanX = Math.abs(box.getUpperRight().getLatitudeE6() -
      box.getLowerLeft().getLatitudeE6());
    spanY = Math.abs(box.getUpperRight().getLongitudeE6() -
        box.getLowerLeft().getLongitudeE6());

    geo.LatLng center = mapController.getMapView().getCameraCenter();
    // Camera zoom is rounded and raised by one; e.g. 14.6 rounds to 15 and becomes level 16.
    int zoomLevel = 
        Math.round(mapController.getMapView().getCamera().getZoom()) + 1;
    // Only highlight index 2 sets the traffic flag in the bounds to 1.
    boolean hasTraffic = (mapController.getHighlightIndex() == 2);
    request = new geo.Bounds(
        new geo.E6Point(
            center.getLatitudeE6(), center.getLongitudeE6()), 
            geo.ZoomLevel.forLevel(zoomLevel), 
            hasTraffic ? 1 : 0, 
            false);

    // name and address keep their earlier values when there is no current step or route.
    if (null != state.getCurrentStep()) {
      name = state.getCurrentStep().getText().toString();
    } 
    
    if (null != state.getCurrentRoute()) {
      address = MapsUrlBuilder.buildDirectionsUrl(state.getCurrentRoute().getOrigin().getPoint(), state.getLastLocation(), 
          state.getCurrentRoute().getDestination().getPoint(), state.getCurrentRoute().getDestination().getAddress());
    }
  }

  public void sendRequest(boolean fromPhone, RequestCallback callback) {
    byte[] imageBytes = readFile(file);
    if (imageBytes == null) {
    	return;
    }
    if (origin == null) {
    	return;
    }
    
    UploadRequest req;
    // Without a step name the shorter constructor is used; otherwise the name goes in with two
    // extra -1 arguments.
    if (name == null) {
    	req = new UploadRequest(
    			9, null, imageBytes, origin, fromPhone,
    			1, request, spanX, spanY, address, callback);
    } else {
    	req = new UploadRequest(
    			9, null, imageBytes, origin, fromPhone,
    			1, request, spanX, spanY, -1, -1, name, address, callback);
    }

    if (req != null) {
      dispatcher.submit(req);
    }
  }
  
}
