/*
 * Opens a stored listing in the map activity through a view intent whose URI carries only a scheme
 * naming the screen to show. The two public methods pick that scheme; launchFromStore looks the
 * listing up and passes it on in one of two forms. A listing with a detail message is sent as a
 * length-prefixed byte array in the "placemark-proto" extra; otherwise its details URL is sent in
 * "placemark-url". Both paths name the same activity class explicitly and add
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context passed in is not an activity.
 */
package app.placemark;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.googlenav.android.appwidget.hotpot.persistence.Listing;
import com.google.googlenav.android.appwidget.hotpot.persistence.ListingRepository;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import proto.ProtoMessage;

/**
 * Launches an {@link Intent} to show the maps tool for a given set of content.
 */
public class MapsIntentLauncher {
  private MapsIntentLauncher() { }

  private static void launchProtoIntent(Context context,
      ProtoMessage placemarkDetail, String scheme) {
    Intent intent;
    Uri.Builder uri = new Uri.Builder();
    uri.scheme(scheme);
    intent = new Intent(Intent.ACTION_VIEW, uri.build());

    ByteArrayOutputStream b = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(b);
    try {
      // After its length, as the map reads it back (Panorama.read: readInt, then the message).
      byte[] detail = placemarkDetail.toByteArray();
      // The four-byte big-endian length comes before the bytes, so a 300-byte detail becomes a
      // 304-byte extra.
      dos.writeInt(detail.length);
      dos.write(detail);
      dos.flush();

      // The flush makes sure every written byte is in the buffer before toByteArray copies it.
      b.flush();
      byte[] pm = b.toByteArray();

      intent.putExtra("placemark-proto", pm);
      
      // Naming the component directly sends the intent straight to this activity instead of
      // letting the scheme select one.
      intent.setClassName("com.example.mapsmod",
          "com.google.android.maps.MapsActivity");
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // If any write above throws IOException, control skips this call and no activity is started.
      context.startActivity(intent);
    } catch (IOException e) {
    }
  }
  
  private static void launchUrlIntent(Context context, String detailsUrl, String scheme) {
    Intent intent;
    Uri.Builder uri = new Uri.Builder();
    uri.scheme(scheme);
    intent = new Intent(Intent.ACTION_VIEW, uri.build());

    intent.putExtra("placemark-url", detailsUrl);

    intent.setClassName("com.example.mapsmod",
        "com.google.android.maps.MapsActivity");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    context.startActivity(intent);
  }

  private static void launchFromStore(Context context, ListingRepository store, int id, String scheme) {
    Listing entity = store.getListing(id);
    // A listing without a parsed detail message falls back to its URL, and the receiver then loads
    // the details itself.
    if (entity.getDetail() == null) {
      launchUrlIntent(context, entity.detailsUrl, scheme);
    } else {
      launchProtoIntent(context, entity.getDetail(), scheme);
    }
  }

  public static void launchBusinessDetails(Context context, ListingRepository store, int id) {
    launchFromStore(context, store, id, "google.businessdetails");    
  }
  
  public static void launchBusinessRatings(Context context, ListingRepository store, int id) {
    launchFromStore(context, store, id, "google.businessratings");    
  }
}
