/*
 * Plain holder for a start time, end time, timestamp, duration and samples array, filled either
 * through setters or from a proto message. The message constructor reads fields 1 and 2 directly,
 * reads fields 4 and 5 through ProtoCodec.getLong, and copies every value of repeated field 3, in
 * order, into a new array. The no-argument constructor leaves samples null and all the longs at 0.
 */
package app.consent;

import proto.ProtoCodec;
import proto.ProtoMessage;

/**
 * Timing record read from a proto message: start and end times, timestamp, duration and repeated samples.
 */
public class StatusRecord
{

    private long startTime;
    private long endTime;
    private long duration;
    private long[] samples;
    private long timestamp;

    public StatusRecord()
    {
    }

    public StatusRecord(ProtoMessage pp)
    {
        startTime = pp.getLong(1);
        endTime = pp.getLong(2);
        timestamp = ProtoCodec.getLong(pp, 4);
        duration = ProtoCodec.getLong(pp, 5);
        int n = pp.getCount(3);
        samples = new long[n];
        for(int i = 0; i < n; i++)
            samples[i] = pp.getLongAt(3, i);

    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long l)
    {
        startTime = l;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to that array show
     * through getSamples.
     */
    public void setSamples(long al[])
    {
        samples = al;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long l)
    {
        endTime = l;
    }

    public void setTimestamp(long l)
    {
        timestamp = l;
    }

    /**
     * Returns the stored array itself, so changes made by the caller also change this record.
     */
    public long[] getSamples()
    {
        return samples;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setDuration(long l)
    {
        duration = l;
    }
}
