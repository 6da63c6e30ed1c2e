/*
 * A network request that fetches parameters. writeRequestData builds a query with field 1 set to
 * 1, and field 2 set when an id is given, wraps it in a request message, and writes the message's
 * size followed by its encoding. readResponseData acts only on a response with exactly one entry
 * whose field 1 is 1 and which has fields 2 and 3. It saves that entry under the key, logs field 2
 * as the hash, and replaces Settings2.routeSettings with settings built from field 3.
 */
package app.core;

import android.content.Context;

import app.diagnostics.MapsLog;
import net.Request;
import proto.ProtoCodec;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

class ParameterSyncMessage extends Request
{
  private final Context context;
  private final Long id;
  private final String key;

  ParameterSyncMessage(Context paramContext, Long paramLong, String paramString)
  {
    this.context = paramContext;
    this.id = paramLong;
    this.key = paramString;
  }

  @Override
  public int getType()
  {
    return 75;
  }

  @Override
  public void writeRequestData(DataOutput paramDataOutput)
    throws IOException
  {
    ProtoMessage query = new ProtoMessage(MessageDescriptors.PARAMETERS_QUERY);
    query.setInt(1, 1);
    if (this.id != null)
      query.setLong(2, this.id.longValue());
    ProtoMessage request = new ProtoMessage(MessageDescriptors.PARAMETERS_REQUEST);
    request.setMessage(1, query);
    // writeInt puts the message size in front of the body as a 4-byte big-endian int.
    paramDataOutput.writeInt(request.getDataSize());
    // The cast needs the DataOutput to also be an OutputStream, or it throws ClassCastException.
    request.writeTo((OutputStream)paramDataOutput);
  }

  @Override
  public boolean readResponseData(DataInput paramDataInput)
    throws IOException
  {
    ProtoMessage response = ProtoCodec.parse(MessageDescriptors.PARAMETERS_RESPONSE, paramDataInput);
    if (response.getCount(1) == 1)
    {
      ProtoMessage entry = response.getMessageAt(1, 0);
      if ((entry.getInt(1) == 1) && (entry.has(2)) && (entry.has(3)))
      {
        Settings2.saveParameters(this.context, entry, this.key);
        ProtoMessage settings = entry.getMessage(3);
        MapsLog.logDebug("ParameterManager", "Updating parameters. Hash: " + entry.getString(2));
        Settings2.routeSettings = new RouteSettings(settings);
      }
    }
    // Returns true even when the response was ignored.
    return true;
  }

  @Override
  public boolean isImmediate()
  {
    return false;
  }
}
