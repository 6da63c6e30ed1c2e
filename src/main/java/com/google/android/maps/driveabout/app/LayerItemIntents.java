/*
 * Opens a detail screen for a layer item in one of two ways. One is inside this app, through
 * MarkerDetailsActivity, with the layer id, server id and E6 coordinates as extras. The other is
 * through a VIEW intent on a google.layeritemdetails: URI. Both start the activity in a new task,
 * and both log rather than throw when no activity handles the intent.
 */
package com.google.android.maps.driveabout.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.google.android.maps.driveabout.vector.LayerItemRef;
import app.core.CoordinateConverter;
import app.diagnostics.MapsLog;
import geo.GeoPoint;
import geo.LatLng;

public class LayerItemIntents
{
  private LayerItemIntents() {}
  
  public static void launchDetails(Context paramContext, LayerItemRef paramLayerItemRef)
  {
    // Takes the layer id, the item's server id and the item's position from the reference, and
    // always uses the in-app screen.
    launchInternalDetails(paramContext, paramLayerItemRef.getLayerId(), paramLayerItemRef.getItem().getServerId(), paramLayerItemRef.getItem().getPosition());
  }
  
  public static void launchLayerItemDetails(Context paramContext, String paramString1, String paramString2, String paramString3, LatLng paramLatLng)
  {
    GeoPoint localGeoPoint = CoordinateConverter.toGeoPoint(paramLatLng);
    // The URI holds five comma-separated fields: encoded first string, encoded second string,
    // latitude and longitude in degrees, then the encoded third string. Encoding stops commas
    // inside the strings from splitting the fields.
    StringBuilder localStringBuilder = new StringBuilder("google.layeritemdetails:");
    localStringBuilder.append(Uri.encode(paramString1)).append(',');
    localStringBuilder.append(Uri.encode(paramString2)).append(',');
    // E6 values are millionths of a degree, so 37422000 becomes about 37.422.
    localStringBuilder.append(localGeoPoint.getLatitudeE6() * 1.0E-006D).append(',');
    localStringBuilder.append(localGeoPoint.getLongitudeE6() * 1.0E-006D).append(',');
    localStringBuilder.append(Uri.encode(paramString3));
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(localStringBuilder.toString()));
    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try
    {
      paramContext.startActivity(localIntent);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      MapsLog.logException("Could not launch GMM item details", localActivityNotFoundException);
    }
  }
  
  private static void launchInternalDetails(Context paramContext, String paramString1, String paramString2, LatLng paramLatLng)
  {
    Intent localIntent = new Intent(paramContext, MarkerDetailsActivity.class);
    localIntent.putExtra("com.google.android.maps.driveabout.LAYER_ID", paramString1);
    localIntent.putExtra("com.google.android.maps.driveabout.SERVER_ID", paramString2);
    // Here the coordinates travel as E6 integers, unlike the degree values in the URI.
    localIntent.putExtra("com.google.android.maps.driveabout.LAT_E6", paramLatLng.getLatitudeE6());
    localIntent.putExtra("com.google.android.maps.driveabout.LNG_E6", paramLatLng.getLongitudeE6());
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try
    {
      paramContext.startActivity(localIntent);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      MapsLog.logException("Could not launch internal item details", localActivityNotFoundException);
    }
  }
}
