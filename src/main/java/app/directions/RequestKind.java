/*
 * A fixed set of request kinds built on a private constructor, so each constant is the only
 * instance of its kind and is compared by identity. TICK is the same object as RUN, so a check
 * against either one matches both.
 */
package app.directions;

public class RequestKind {
    public static final RequestKind REFRESH = new RequestKind();
    public static final RequestKind EVENT_ADDED = new RequestKind();
    public static final RequestKind EVENT_REMOVED = new RequestKind();
    public static final RequestKind SHOW_POINT = new RequestKind();
    public static final RequestKind UPDATE_STATE = new RequestKind();
    public static final RequestKind ENABLE = new RequestKind();
    public static final RequestKind DISABLE = new RequestKind();
    public static final RequestKind CALLBACK = new RequestKind();
    public static final RequestKind RUN = new RequestKind();
    public static final RequestKind KEY = new RequestKind();
    public static final RequestKind COMPLETE = new RequestKind();

    /** RideTracker's name for RUN: the payload is a Runnable, run by the queue's pump. */
    public static final RequestKind TICK = RUN;

    private RequestKind() {
    }
}
