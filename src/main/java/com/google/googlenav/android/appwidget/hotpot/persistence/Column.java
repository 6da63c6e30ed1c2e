/*
 * Holds an immutable column name and SQLite type, which TableSchema uses to build its CREATE TABLE
 * statement.
 */
package com.google.googlenav.android.appwidget.hotpot.persistence;

public class Column {
	public final String name;
	public final ColumnType type;

	private Column(String name, ColumnType type) {
		this.name = name;
		this.type = type;
	}

	public static Column create(String name, ColumnType type) {
		return new Column(name, type);
	}
	
}
