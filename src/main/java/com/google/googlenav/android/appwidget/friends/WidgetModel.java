/*
 * Holds what one widget rendering needs (the user's own item, the friend items, their avatar
 * bitmaps and an update time) and converts it to and from a protocol message stored under a single
 * key. Field 1 holds the self item, repeated field 2 the friends, repeated field 3 the avatar
 * bytes and field 4 the timestamp. load pads both lists to the slot count so the view builder can
 * index every slot, and save writes only non-null friends but keeps a placeholder entry for each
 * avatar.
 */
package com.google.googlenav.android.appwidget.friends;

import R.AppContext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.consent.StoredItem;
import app.directions.Panorama;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents everything needed to show a full widget view on the
 * screen.
 */
final class WidgetModel {

  final List friends;
  final StoredItem self;
  /**
   * Long.MIN_VALUE means no known update time: save then leaves field 4 unset, and load restores
   * MIN_VALUE when the field is absent.
   */
  final long lastUpdateMillis;

  /**
   * Matched to friends by index; a null entry is drawn as the placeholder avatar.
   */
  final List avatars;

  public WidgetModel(List friends, StoredItem self,
      List avatars, long lastUpdateMillis) {
    this.friends = friends;
    this.self = self;
    this.avatars = avatars;
    this.lastUpdateMillis = lastUpdateMillis;
  }

  /**
   * Loads the persisted widget model into memory.
   */
  public static WidgetModel load() {
    byte[] data = AppContext.getInstance().getStore().read("LATITUDE_WIDGET_MODEL");

    // Null or empty data means nothing was saved, and callers fall back to an empty model.
    if (data == null || data.length == 0) {
      return null;
    } else {
      // Restore the persisted widget model.
      try {
        ByteArrayInputStream istream = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(istream);

        ProtoMessage message = new ProtoMessage(MessageDescriptors.WIDGET_MODEL);
        message.readFrom(dis);

        // Restore the user's location.
        ProtoMessage bestPlace = message.getMessage(1);
        // Restored items get a null collection; the self item is flagged true and friends false.
        StoredItem self = bestPlace == null ? null :
            new StoredItem(null, true, Panorama.fromProto(bestPlace));

        // Restore the friend locations.
        List friends = new ArrayList(WidgetViewBuilder.slotCount);
        int friendCount = message.getCount(2);
        for (int i = 0; i < friendCount; i++) {
          friends.add(
              new StoredItem(null, false,
                  Panorama.fromProto(message.getRepeatedMessage(2, i))));
        }

        // Pad the friend locations with empty slots.
        while (friendCount < WidgetViewBuilder.slotCount) {
          // With one stored friend and three slots the list becomes [friend, null, null], so
          // showFriends can get(i) for every slot.
          friends.add(null);
          friendCount++;
        }

        // Restore the avatar images.
        List avatars = new ArrayList();
        int avatarCount = message.getCount(3);
        for (int i = 0; i < avatarCount; i++) {
          byte[] bitmapData = message.getRepeatedBytes(3, i);
          // An empty entry is the placeholder that save writes for a missing bitmap or a failed
          // compression, so it keeps later avatars at their friend's position.
          if (bitmapData.length == 0) {
            avatars.add(null);
          } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and drops alpha; inPurgeable lets the system
            // reclaim the decoded pixels.
            options.inPurgeable = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            avatars.add(BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length,
                options));
          }
        }

        // Pad the avatar locations with empty slots.
        while (avatarCount < WidgetViewBuilder.slotCount) {
          avatars.add(null);
          avatarCount++;
        }

        // Restore the last update timestamp.
        long lastUpdate = message.has(4) ?
            message.getLong(4) : Long.MIN_VALUE;

        return new WidgetModel(friends, self, avatars, lastUpdate);
      } catch (IOException e) {
        // If the record is corrupted, discard it.
        AppContext.getInstance().getStore().delete("LATITUDE_WIDGET_MODEL");
      }
    }
    // Reached only after the catch has deleted the unreadable record.
    return null;
  }

  /**
   * Persists the widget model to be restored later.
   */
  public void save() {
    try {
      ProtoMessage message = new ProtoMessage(MessageDescriptors.WIDGET_MODEL);

      // Persist the user's location.
      if (self != null) {
        message.setMessage(1, self.getItem().getProtoRef());
      }
      // Persist the friend locations.
      if (this.friends != null) {
        for (Iterator iter = this.friends.iterator(); iter.hasNext();) {
          StoredItem friend = (StoredItem) iter.next();
          if (friend != null) {
            message.addMessage(2, friend.getItem().getProtoRef());
          }
        }
      }

      // Persist the avatar bitmaps.
      if (avatars != null) {
        for (Iterator it = avatars.iterator(); it.hasNext();) {
          Bitmap bitmap = (Bitmap) it.next();
          if (bitmap == null) {
            // An empty byte array keeps this avatar's position, so later avatars still line up
            // with their friends.
            message.addBytes(3, new byte[0]);
          } else {
            ByteArrayOutputStream bitmapBufferStream =
                new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect on the output.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, bitmapBufferStream)) {
              message.addBytes(3, bitmapBufferStream.toByteArray());
            } else {
              message.addBytes(3, new byte[0]);
            }
          }
        }
      }

      // Persist the friend locations update timestamp.
      if (lastUpdateMillis != Long.MIN_VALUE) {
        message.setLong(4, lastUpdateMillis);
      }

      ByteArrayOutputStream ostream = new ByteArrayOutputStream();
      message.writeTo(ostream);
      AppContext.getInstance().getStore().write(ostream.toByteArray(),
          "LATITUDE_WIDGET_MODEL");
    } catch (IOException e) {
      // Discard the possibly corrupt record.
      AppContext.getInstance().getStore().delete("LATITUDE_WIDGET_MODEL");
      // The record is deleted before rethrowing, so a later load finds nothing instead of the old
      // model.
      throw new RuntimeException(e);
    }
  }
}
