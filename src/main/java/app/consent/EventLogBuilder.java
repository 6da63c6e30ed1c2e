/*
 * Builds one event-log proto message through chained setters, and commit queues it in ReportLog.
 * The constructor gives every field a default: Long.MIN_VALUE for times, -1 or 0 for numbers and
 * "unknown" for strings, so fields no setter touches still hold a known value. Each with method
 * overwrites a group of fields and returns this. Every step, including commit, leaves the message
 * alone when ReportLog.isAvailable() is false at the moment of the call, though withLevel and
 * withPriority still record their values in fields. commit adds the message's changedFields to the
 * pending reports while holding the lock on that list.
 */
package app.consent;

import R.AppContext;
import proto.ProtoMessage;
import proto.descriptors.MessageDescriptors;

public class EventLogBuilder
{


    /**
     * Created even when logging is unavailable, so the setters never see a null message.
     */
    ProtoMessage event;
    /**
     * level and priority are kept even when ReportLog is unavailable; withLevel and withPriority
     * are the only methods that change them after construction.
     */
    int level; 
    int priority;

    public EventLogBuilder(int eventName)
    {
        priority = 0;
        level = 0;
        event = new ProtoMessage(MessageDescriptors.eventLog);
        if(!ReportLog.isAvailable())
            return;
        
        event.setInt(1, 1);
        event.setInt(22, eventName);
        event.setInt(25, 0);
        event.setString(26, "unknown");
        event.setString(5, "unknown");
        
        event.setLong(2, Long.MIN_VALUE);
        event.setLong(10, Long.MIN_VALUE);
        event.setLong(3, Long.MIN_VALUE);
        event.setLong(4, Long.MIN_VALUE);
 
        event.setInt(6, -1);
        event.setLong(7, Long.MIN_VALUE);
        event.setLong(8, Long.MIN_VALUE);
        event.setLong(9, Long.MIN_VALUE);
      
        event.setInt(11, 1);
        event.setInt(12, 1);
        event.setInt(19, -1);
        event.setInt(13, 0);
        event.setInt(14, 0);
        event.setInt(15, -1);
        event.setString(20, "unknown");
        event.setInt(16, 0);
        event.setInt(17, 0);
        event.setInt(18, -1);
        event.setString(21, "unknown");
        // Fields 23 and 24 both start at 1; withLevel and withPriority each set one of them and
        // zero the other.
        event.setInt(23, 1);
        event.setInt(24, 1);
    }

    public EventLogBuilder withLevel(int l)
    {
        level = l;
        if(!ReportLog.isAvailable())
        {
        	return this;
        }
        else
        {
            // Field 23 gets the level and field 24 is zeroed; withPriority does the reverse, so
            // whichever of the two is called last decides both fields.
            event.setInt(23, l);
            event.setInt(24, 0);
            return this;
        }
    }

    public EventLogBuilder withCounts(int a, int b, int c)
    {
        if(ReportLog.isAvailable())
        {
        	event.setInt(11, a);
        	event.setInt(12, b);
        	event.setInt(19, c);
        }
        return this;
    }

    public EventLogBuilder withMatch(int matchScore, int matchType, int a, String extra)
    {
        if(ReportLog.isAvailable())
        {
        	event.setInt(13, matchScore);
        	event.setInt(14, matchType);
        	event.setInt(15, a);
        	event.setString(20, extra);
        }
        return this;
    }

    public EventLogBuilder withTimestamp(long time)
    {
        if(ReportLog.isAvailable())
        {
        	event.setInt(6, ReportingIntervals.getInterval());
        	event.setLong(7, time);
        	event.setLong(8, ReportingIntervals.computeInterval(true, false));
        	event.setLong(9, ReportingIntervals.computeInterval(false, false));
        }
        return this;
    }

    public EventLogBuilder withTimes(long timenow, long timespent)
    {
        if(ReportLog.isAvailable())
        {
            event.setLong(2, timenow);
            event.setLong(10, timespent);
            long bootTime = AppContext.getInstance().getTimeSource().getStartTime();
            // Long.MIN_VALUE marks an unknown start time and is copied through instead of
            // subtracted. timenow - Long.MIN_VALUE would overflow: for timenow = 5 it wraps to
            // Long.MIN_VALUE + 5, a negative number.
            if(bootTime == Long.MIN_VALUE)
            {
            	event.setLong(3, Long.MIN_VALUE);
            }
            else
            {
            	event.setLong(3, timenow - bootTime);
            }
            event.setLong(4, AppContext.getInstance().getElapsedTime());
        }
        return this;
	}

    public EventLogBuilder withError(Exception exception)
    {
        if(ReportLog.isAvailable())
        {
        	// Field 26 gets the class name and message, for example "java.io.IOException: closed".
        	// A null message is appended as the text "null".
        	String error_text =  exception.getClass().getName() + ": " + exception.getMessage();
        	event.setString(26, error_text);
        }
        return this;
    }

    public EventLogBuilder withName(String name)
    {
        if(ReportLog.isAvailable())
        {
        	event.setString(5, name);
        }
        return this;
    }

    public void commit()
    {
        if(ReportLog.isAvailable())
        {
	        // Other code that changes pendingReports must lock the same object for this lock to
	        // keep the add in step with it.
	        synchronized(ReportLog.pendingReports)
	        {
	            ReportLog.addReport(ReportLog.changedFields(event));
	        }
        }
    }

    public EventLogBuilder withPriority(int p)
    {
        priority = p;
        if(!ReportLog.isAvailable())
            return this;
        event.setInt(24, p);
        event.setInt(23, 0);
        return this;
    }


    public EventLogBuilder withAux(int a, int b, int c, String d)
    {
        if(ReportLog.isAvailable())
        {
        	event.setInt(16, a);
        	event.setInt(17, b);
        	event.setInt(18, c);
        	event.setString(21, d);
        }
        return this;
    }


}
