package com.google.googlenav.android.appwidget.hotpot.persistence;

/**
 * Valid column types for the sqlite table
 */
public enum ColumnType {
	/**
	 * Constant names are written verbatim into CREATE TABLE as column types.
	 */
	INTEGER, REAL, TEXT, BLOB
}
