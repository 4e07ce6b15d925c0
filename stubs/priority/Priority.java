// Stand-in (compile-only) for merged data-transport code.
package priority;

public final class Priority {
    public static Priority fromValue(int value) { return null; }
}
