/*
 * Lets an object fill its own state from a binary DataInput stream.
 */
package app.directions;

import java.io.DataInput;

public interface DataReader {
	public void readFrom(DataInput in);
}
