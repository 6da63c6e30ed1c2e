/*
 * Base for table descriptions. Subclasses name the table, list its columns and parse a row, and
 * this class turns those into create and drop SQL and reads a whole cursor into a list.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Simple database table metadata. Assumes created tables will
 * always have a unique INTEGER PRIMARY KEY column labeled _id.
 */
public abstract class TableSchema {
  abstract String tableName();

  abstract Column[] columns();

  abstract Object parseRow(Cursor cursor);

  public String createTableSql() {
    Column[] columns = columns();
    StringBuilder sql = new StringBuilder();

    sql.append("CREATE TABLE ").append(tableName()).append(" (");
    sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");

    for (Column c : columns) {
      sql.append(c.name).append(" ").append(c.type.name()).append(", ");
    }

    // These two deletions remove the trailing comma and space; for ListingTable the result is
    // CREATE TABLE tblListings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT,
    // details_url TEXT, placemark BLOB);
    sql.deleteCharAt(sql.length() - 1);
    sql.deleteCharAt(sql.length() - 1);
    sql.append(");");

    return sql.toString();
  }

  public String dropTableSql() {
    StringBuilder sql = new StringBuilder();

    sql.append("DROP TABLE IF EXISTS ").append(tableName());

    return sql.toString();
  }

  public ArrayList readAll(Cursor cursor) {
    Object obj;
    boolean next;
    ArrayList listings;

    // A null cursor gives null, not an empty list. Rows whose parse returns null are skipped, and
    // the cursor is closed even if parsing throws.
    if (cursor != null) {
      try {
        listings = new ArrayList(cursor.getCount());

        for (next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
          obj = parseRow(cursor);

          if (obj != null) {
            listings.add(obj);
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } else {
      listings = null;
    }

    return listings;
  }

}
