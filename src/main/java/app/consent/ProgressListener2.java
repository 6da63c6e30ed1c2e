/*
 * Callback interface that receives a proto message, a Vector and a timestamp on each update, and a
 * timestamp alone on each tick.
 */
package app.consent;

import proto.ProtoMessage;

import java.util.Vector;

public interface ProgressListener2
{
	public abstract void onUpdate(ProtoMessage pp, Vector vBundles, long timestamp);
	public abstract void onTick(long timestamp);
}
