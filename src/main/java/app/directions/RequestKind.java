package app.directions;

/**
 * Identity-only constants. The private constructor allows no other instances, so compare values
 * with ==.
 */
public class RequestKind {
    public static final RequestKind KIND_1 = new RequestKind();
    public static final RequestKind KIND_2 = new RequestKind();
    public static final RequestKind KIND_3 = new RequestKind();
    public static final RequestKind KIND_4 = new RequestKind();
    public static final RequestKind KIND_5 = new RequestKind();
    public static final RequestKind KIND_6 = new RequestKind();
    public static final RequestKind KIND_7 = new RequestKind();
    public static final RequestKind KIND_8 = new RequestKind();
    public static final RequestKind KIND_9 = new RequestKind();
    public static final RequestKind KIND_10 = new RequestKind();
    public static final RequestKind KIND_11 = new RequestKind();

    private RequestKind() {
    }
}
