// Stand-in (compile-only) for merged ExoPlayer code.
package allocation;

public final class Allocator {}
