package com.google.android.gsf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the platform's server-settings client, which is not part of this build. It reads
 * a setting from the settings provider when one is installed; without it, or without the
 * setting, the caller's default is the answer.
 */
public class Gservices {

  private static final Uri CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");

  private Gservices() {
  }

  /**
   * "1"/"true" read as true and "0"/"false" as false, case ignored; anything else gives def.
   */
  public static boolean getBoolean(ContentResolver resolver, String key, boolean def) {
    String value = null;
    Cursor c = resolver.query(CONTENT_URI, null, null, new String[] {key}, null);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          value = c.getString(1);
        }
      } finally {
        c.close();
      }
    }
    if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
      return true;
    }
    if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
      return false;
    }
    return def;
  }
}
