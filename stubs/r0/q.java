// Stand-in (compile-only) for merged ExoPlayer code.
package r0;

public interface q {}
