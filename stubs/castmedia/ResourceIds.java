// Stand-in (compile-only) for the Cast SDK's resource-id lookup.
package castmedia;

public final class ResourceIds {
    public static int lookup(String name) {
        return 0;
    }
}
