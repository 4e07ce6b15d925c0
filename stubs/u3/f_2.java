// Stand-in (compile-only) for the Cast SDK's NotificationOptions.
package u3;

public final class f_2 {
    public static com.google.android.gms.internal.cast.n1_2 O;
    public static int[] P;

    public f_2(Object... a) {
    }
}
