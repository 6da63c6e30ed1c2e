/*
 * Collects status callbacks, event samples and posted requests in one queue and replays them on
 * the map controller from a task handed to the session scheduler. Producers call enqueue, which
 * appends under the queue lock and schedules this object only when the queue was empty. run then
 * removes messages one at a time and dispatches on the first element, a RequestKind, with any
 * payload in the later slots.
 */
package app.directions;

import java.util.Vector;
import net.Listener;
import net.Event;
import geo.E6Point;
import input.KeyEventData;
import app.map.MapController;
import session.SessionController;
import R.Flags;
import R.Log2;
import util.StringUtil;

public class UiEventQueue implements Listener, Runnable {
	/**
	 * flush reuses this one shared message, so every refresh it adds is the same array.
	 */
	private final static Object[] idleMessage = new Object[] { RequestKind.REFRESH };
	private final Vector pending;
	private final MapController sink;
	private final SessionController scheduler;

	public UiEventQueue(MapController displayUpdater, SessionController scheduler) {
		pending = new Vector();
		this.sink = displayUpdater;
		this.scheduler = scheduler;
	}

	/**
	 * Returns the alert title, the body and a true flag; code 4 has an empty body, and unlisted
	 * codes use the default pair.
	 */
	public static Object[] messageFor(int type, boolean isError) {
		String str;
		String str1;
		switch (type) {
			case 0: // '\0'
				str1 = StringLookup.lookup(610);
				str = StringLookup.lookup(609);
				break;

			case 1: // '\001'
			case 2: // '\002'
			case 6: // '\006'
				str1 = StringLookup.lookup(973);
				str = StringLookup.lookup(964);
				if (type == 6 && Flags.isDebugEnabled()) {
					str = str + "\n\nWrong remote strings version.  GMM Server must be hosting: " + NavSettings.getInstance().getStringsPath();
				}
				break;

			case 3: // '\003'
				str1 = StringLookup.lookup(614);
				str = StringLookup.lookup(611);
				break;

			case 4: // '\004'
				str1 = StringLookup.lookup(72);
				str = "";
				break;

			case 5: // '\005'
				str1 = StringLookup.lookup(956);
				str = StringLookup.lookup(955);
				break;

			default:
				str1 = StringLookup.lookup(613);
				str = StringLookup.lookup(612);
				break;
		}
		return (new Object[]{
			str1, str, new Boolean(true)
		});
	}

	private boolean isReady(Event event) {
		return event.isActive();
	}

	/**
	 * Adds a refresh only when none is already waiting, so repeated calls collapse into one
	 * redraw; the scan returns on the first match.
	 */
	public void flush() {
		Vector vector = pending;
		synchronized (vector) {
			for (int i = 0; i < pending.size(); i++) {
				Object[] message = (Object[]) pending.elementAt(i);
				if (message[0] == RequestKind.REFRESH) return;
			}
		}
		enqueue(idleMessage);
	}

	@Override
	public void onStatus(int messageId, boolean isError, String replacementText) {
		if (messageId == 7 && !StringUtil.isEmpty(replacementText) && Flags.isDebugEnabled()) {
			sink.showMessage(replacementText);
			return;
		}
		// Code 3 reported as an error shows nothing, while code 3 without an error, and every
		// other code that reaches here, raises an alert.
		boolean showSimpleAlert = (messageId == 3 ? isError : false);
		if (!showSimpleAlert) {
			Object[] msg = messageFor(messageId, isError);
			sink.showAlert((String) msg[0], (String) msg[1], ((Boolean) msg[2]).booleanValue());
		}
	}

	@Override
	public void onSample(Event event) {
		if (isReady(event)) {
			postWith(RequestKind.EVENT_ADDED, event);
		}
	}

	public void post(RequestKind kind) {
		Object[] msg = { kind };
		enqueue(msg);
	}

	public void postWith(RequestKind kind, Object payload) {
		Object[] msg = { kind, payload };
		enqueue(msg);
	}

	public void enqueue(Object[] message) {
		boolean postPump = false;
		Vector vector = pending;
		synchronized (vector) {
			// Scheduling only when the queue goes from empty to non-empty is enough, because run
			// keeps draining until it finds the queue empty. For example, posting A and then B
			// before run starts schedules once, and both are handled.
			postPump = pending.isEmpty();
			pending.addElement(message);
		}
		if (postPump) {
			scheduler.post(this);
		}
	}

	@Override
	public void onRemove(Event event) {
		if (isReady(event))
			postWith(RequestKind.EVENT_REMOVED, event);
	}

	@Override
	public void run() {
		do {
			Object message[];
			synchronized (pending) {
				if (pending.isEmpty()) {
					return;
				}
				message = (Object[]) pending.elementAt(0);
				// The message is removed while the lock is held but dispatched after the lock is
				// released, so controller calls do not block producers.
				pending.removeElementAt(0);
			}
			// Catching every Throwable keeps one failing message from stopping the drain, so later
			// messages are still handled.
			try {
				Object kind = message[0];
				if (kind == RequestKind.REFRESH) {
					sink.refresh();
				}
				else if (kind == RequestKind.EVENT_ADDED) {
					sink.addEvent((Event) message[1]);
				}
				else if (kind == RequestKind.EVENT_REMOVED) {
					sink.removeEvent((Event) message[1]);
				}
				else if (kind == RequestKind.SHOW_POINT) {
					sink.showPoint((E6Point) message[1]);
				} 
				else if (kind == RequestKind.UPDATE_STATE) {
					sink.updateState(((Integer)message[1]).intValue());
				}
				else if (kind == RequestKind.ENABLE) {
					sink.setEnabled(true);
				} 
				else if (kind == RequestKind.DISABLE) {
					sink.setEnabled(false);
				} 
				else if (kind == RequestKind.CALLBACK) {
					sink.handleCallback((Callback) message[1]);
				} 
				else if (kind == RequestKind.RUN) {
					((Runnable) message[1]).run();
				} 
				else if (kind == RequestKind.KEY) {
					int keyEvent = ((Integer) message[1]);
					KeyEventData keyData = (KeyEventData) message[2];
					sink.handleKey(keyEvent, keyData);
				} 
				else if(kind == RequestKind.COMPLETE) {
					sink.complete();
				}
			} catch (Throwable ex) {
				Log2.logException("UI", ex);
			}
		} while (true);
	}
}
