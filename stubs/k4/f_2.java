// Stand-in (compile-only) for the Cast SDK's resource-id lookup.
package k4;

public final class f_2 {
    public static int z(String name) {
        return 0;
    }
}
