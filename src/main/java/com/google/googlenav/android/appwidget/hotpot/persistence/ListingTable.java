/*
 * Maps Listing objects to and from rows of tblListings. toValues writes the name, the optional
 * address, the details URL and the detail message as a length-prefixed blob, and parseRow reads a
 * cursor row back the same way. It also supplies the column list and the select and count SQL that
 * the provider runs.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

/**
 * Table where persisted listings are stored.
 */
public class ListingTable extends TableSchema {

  /**
   * Checks isNull before reading, so a NULL column comes back as null; an unknown column name
   * throws.
   */
  private String getStringOrNull(Cursor cursor, String column) {
    int index = cursor.getColumnIndexOrThrow(column);

    if (cursor.isNull(index)) {
      return null;
    } else {
      return cursor.getString(index);
    }
  }

  public ContentValues toValues(Listing listing) {
    ContentValues values = new ContentValues();

    values.put("name", listing.name);

    // A null address is left out of the values, so that column is stored as NULL.
    if (listing.address != null) {
      values.put("address", listing.address);
    }

    values.put("details_url", listing.detailsUrl);

    if (listing.getDetail() != null) {
      try {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        // After its length, as the row is read back (readInt, then the message) and as
        // Panorama.write frames a place.
        byte[] detail = listing.getDetail().toByteArray();
        // The blob is a 4-byte big-endian length followed by the message bytes; for example, a
        // 10-byte message yields a 14-byte blob.
        dos.writeInt(detail.length);
        dos.write(detail);
        dos.flush();
        bos.flush();

        values.put("placemark", bos.toByteArray());
      } catch (IOException e) {
      }
    }

    return values;
  }

  public Listing parseRow(Cursor cursor) {
    int colId = cursor.getColumnIndexOrThrow("placemark");
    ProtoMessage detail = null;
    byte[] placemark;
    DataInputStream dis;
    int size;

    // A NULL placemark gives a listing with no detail; otherwise the length is read first, and
    // exactly that many bytes are parsed as a place result.
    if (!cursor.isNull(colId)) {
      placemark = cursor.getBlob(colId);

      if (placemark != null) {
        dis = new DataInputStream(new ByteArrayInputStream(placemark));
        detail = new ProtoMessage(MessageDescriptors.placeResult);

        try {
          size = dis.readInt();
          detail.readFrom(dis, size);
        } catch (IOException e) {
        }
      }
    }

    return Listing.create(
        cursor.getString(cursor.getColumnIndexOrThrow("name")),
        getStringOrNull(cursor, "address"),
        cursor.getString(cursor.getColumnIndexOrThrow("details_url")), detail);
  }

  public String tableName() {
    return "tblListings";
  }

  public Column[] columns() {
    return new Column[] {
     Column.create("name", ColumnType.TEXT),
     Column.create("address", ColumnType.TEXT),
     Column.create("details_url", ColumnType.TEXT),
     Column.create("placemark", ColumnType.BLOB)
    };
  }

  public String countQuery() {
    return "SELECT COUNT(*) FROM " + tableName();
  }

  public String selectQuery() {
    return "SELECT * FROM " + tableName();
  }
}
