// Stand-in (compile-only) for merged ExoPlayer code.
package timing;

public final class Defaults {
    public static allocation.Allocator ALLOCATOR;
}
