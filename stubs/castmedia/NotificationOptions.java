// Stand-in (compile-only) for the Cast SDK's NotificationOptions.
package castmedia;

public final class NotificationOptions {
    public static com.google.android.gms.internal.cast.n1_2 DEFAULT_ACTIONS;
    public static int[] DEFAULT_COMPACT_VIEW_INDICES;

    public NotificationOptions(Object... a) {
    }
}
