/*
 * Fills a shared FieldSchema at class load with eight long-valued fields, numbered 1 to 8 under
 * 533.
 */
package app.privolor;

import proto.FieldSchema;

import app.values.ParamValues;

public class PrivoLor 
{
	public final static FieldSchema table = new FieldSchema();

	static
	{
		// Fields 1, 5 and 6 default to -1, the rest to 0.
		table.addField(533, 1, ParamValues.ofLong(-1L)).addField(533, 2, ParamValues.ofLong(0L)).addField(533, 8, ParamValues.ofLong(0L))
			.addField(533, 5, ParamValues.ofLong(-1L)).addField(533, 6, ParamValues.ofLong(-1L)).addField(533, 7, ParamValues.ofLong(0L))
			.addField(533, 3, ParamValues.ofLong(0L)).addField(533, 4, ParamValues.ofLong(0L));
	}
}
